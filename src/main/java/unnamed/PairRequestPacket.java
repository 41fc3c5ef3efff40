/*
 * Builds a request with header codes 944 and 10 whose extra bytes are four ints between markLength
 * and patchLength: Packet.nextId, the key code, codeValue and category.
 */
package unnamed;

public final class PairRequestPacket extends BasePacket {
	private int codeValue;

	private int category;

	public PairRequestPacket(int codeValue, int category) {
		super((short) 944, (short) 10);
		withHeader = true;
		this.codeValue = codeValue;
		this.category = category;
	}

	protected final byte[] buildExtra() {
		ByteWriter writer;
		(writer = new ByteWriter()).markLength();
		writer.writeInt(Packet.nextId);
		// A negative keyCode is raised by 256, so -1 is sent as 255.
		writer.writeInt(GameConfig.keyCode < 0 ? GameConfig.keyCode + 256
				: GameConfig.keyCode);
		writer.writeInt(codeValue);
		writer.writeInt(category);
		writer.patchLength();
		return writer.toByteArray();
	}
}
