/*
 * Request with codes 123 and 10 whose body, between markLength and patchLength, is byte 1, 64 zero
 * bytes and two zero bytes.
 */
package unnamed;

public final class StatusReq extends BasePacket {
	public StatusReq() {
		super((short) 123, (short) 10);
	}

	protected final byte[] buildExtra() {
		ByteWriter writer;
		(writer = new ByteWriter()).markLength();
		// This leading byte 1 is what sets the body apart from ToggleReq, which uses the same
		// codes with 2.
		int value = 1;
		writer.writeByte(value);
		byte[] padding = new byte[64];
		writer.writeBytes(padding);
		value = 0;
		writer.writeByte(value);
		value = 0;
		writer.writeByte(value);
		writer.patchLength();
		return writer.toByteArray();
	}
}
