/*
 * Outgoing packet with header values 123 and 10. Its body is a length-prefixed run of the byte 93,
 * the flag as an int of 1 or 0, and two zero bytes.
 */
package unnamed;

public final class ReadyFlagPacket extends BasePacket {
	private boolean flag;

	public ReadyFlagPacket(boolean isReady) {
		super((short) 123, (short) 10);
		flag = isReady;
	}

	protected final byte[] buildExtra() {
		ByteWriter writer = new ByteWriter();
		writer.markLength();
		writer.writeByte(93);
		writer.writeInt(flag ? 1 : 0);
		writer.writeByte(0);
		writer.writeByte(0);
		// The patched length is 7: one byte, four int bytes and two zero bytes.
		writer.patchLength();
		return writer.toByteArray();
	}
}
