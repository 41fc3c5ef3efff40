/*
 * Reads a body made of one short string and discards it. An IOException is swallowed, and read
 * always returns this.
 */
package unnamed;

import java.io.IOException;

public final class SimpleResponse extends ResponseHeaderPacket
{
	public SimpleResponse()
	{
	}

	public SimpleResponse(Packet paramPacket)
	{
		super.copyFrom(paramPacket);
	}

	@Override
	protected final void copyFrom(Packet paramPacket)
	{
		super.copyFrom(paramPacket);
	}

	public final Object read(Object paramObject)
	{
		ByteReader localByteReader = (ByteReader)paramObject;
		
		try
		{
			localByteReader.readShortString();
		}
		catch (IOException localIOException)
		{
		}
		return this;
	}
}
