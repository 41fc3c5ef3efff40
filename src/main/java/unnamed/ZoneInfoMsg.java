/*
 * Parses a message by skipping 8 bytes, keeping the next 14 in header, dropping six more and
 * keeping the last two in footer, for 30 bytes in all.
 */
package unnamed;

public final class ZoneInfoMsg extends DispatchMessage{
	private byte[] header = new byte[14];
	private byte[] footer = new byte[2];
	
	public ZoneInfoMsg() {
	}
	
	public ZoneInfoMsg(Packet packet) {
		super.copyFrom(packet);
	}
	
	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}
	
	public final Object read(Object source) {
		ByteReader reader = (ByteReader)source;
		
		try {
			reader.skipBytes(8L);
			
			// The loop reads 17 bytes but stores only indexes 0 to 13.
			for(int i = 0; i < 17; ++i) {
				byte value = reader.readByte();
				if (i <= 13) {
					this.header[i] = value;
				}
			}
			reader.readByte();
			reader.readByte();
			reader.readByte();
			this.footer[0] = reader.readByte();
			this.footer[1] = reader.readByte();
			
			return this;
		} catch (Exception e) {
			// Errors are swallowed, so a short message returns with whatever was already filled
			// in.
			return this;
		}
	}
}
