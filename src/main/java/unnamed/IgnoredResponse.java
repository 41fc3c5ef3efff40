/*
 * Reads a reply body only to move past it: five bytes, one int and two more bytes are consumed and
 * thrown away, and the message itself is returned whatever the input held.
 */
package unnamed;

public final class IgnoredResponse extends DispatchMessage
{
	public IgnoredResponse()
	{
	}

	public IgnoredResponse(Packet packet)
	{
		this();
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet)
	{
		super.copyFrom(packet);
	}

	public final Object read(Object source)
	{
		ByteReader input = (ByteReader)source;
		// Any exception thrown while reading is swallowed, so read still returns this, with the
		// reader left wherever the failure stopped it.
		try {
			input.readByte();
			input.readByte();
			input.readByte();
			input.readByte();
			input.readByte();
			for (int i = 0; i < 1; ++i)
				input.readInt();

			for (int i = 0; i < 1; ++i)
				input.readByte();

			for (int i = 0; i < 1; ++i)
				input.readByte();
		}
		catch (Exception ignored)
		{
		}
		return this;
	}
}
