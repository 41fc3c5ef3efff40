/*
 * Decodes two little-endian ints: the first is narrowed to a byte status, and the second sets
 * enabled only when it equals exactly 1.
 */
package unnamed;

public final class StatusResponse extends DispatchMessage
{
	public byte status;
	public boolean enabled;

	public StatusResponse()
	{
	}

	public StatusResponse(Packet packet)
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
		try {
			// Narrowing keeps the low 8 bits, e.g. 300 becomes 44.
			this.status = (byte)input.readIntLE();
			int n = input.readIntLE();
			this.enabled = (n == 1);
		}
		catch (Exception ignored)
		{
		}
		return this;
	}
}
