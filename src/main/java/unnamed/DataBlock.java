/*
 * Serializes a byte array as a packet payload: a short length prefix, then each byte in order;
 * null data writes only a zero length.
 */
package unnamed;

/** Packet carrying a length-prefixed block of bytes. */
public final class DataBlock extends BasePacket {
	private byte[] data = null;
	public DataBlock(byte[] dataBlock) {
		super((short) 500, (short) 10);
		data = dataBlock;
	}

	protected final byte[] buildExtra() {
		short dataLength = 0;
		if (this.data != null) {
			dataLength = (short) data.length;
		}
			
		ByteWriter w = new ByteWriter();
		w.writeShort(dataLength);
		// The length check keeps a null array from being read.
		if (dataLength > 0) {
			for (int i = 0; i < data.length; i++)
				w.writeByte(data[i]);
		}

		byte[] extra = w.toByteArray();
		return extra;
	}
}
