/*
 * Decodes a fixed-layout little-endian replay body: an 11 by 12 grid, 32 pairs, two more pairs and
 * a talk side. Each value is stored as a 32-bit int and cut down to a byte. After a 4-byte
 * lead-in, the grid takes 528 bytes and the pairs 256 bytes.
 */
package unnamed;

public final class ReplayReader extends DispatchMessage {
	private byte[][] grid = new byte[11][12];
	private int[][] pairs = new int[32][2];
	private int[] first = new int[2];
	private int[] second = new int[2];
	private byte talkSide = 0;

	public ReplayReader() {
	}

	public ReplayReader(Packet packet) {
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}

	public final Object read(Object reader) {
		ByteReader dis = (ByteReader) reader;
		try {
			dis.readByte();
			dis.skipBytes(3L);
			for (int i = 0; i < 11; ++i) {
				for (int j = 0; j < 12; ++j) {
					// The byte cast keeps only the low 8 bits, so a value of 300 becomes 44.
					grid[i][j] = (byte) dis.readIntLE();
				}
			}
			for (int i = 0; i < 32; ++i) {
				pairs[i][0] = (byte) dis.readIntLE();
				pairs[i][1] = (byte) dis.readIntLE();
			}

			first[0] = (byte) dis.readIntLE();
			first[1] = (byte) dis.readIntLE();
			second[0] = (byte) dis.readIntLE();
			second[1] = (byte) dis.readIntLE();
			talkSide = (byte) dis.readIntLE();
			System.out.println(new StringBuffer().append("Replay.read() ----talk_side>>>")
					.append(talkSide).toString());
			// The trailing fields are read only to consume them.
			dis.readLEShort();
			dis.readLEShort();
			dis.readByte();
			dis.readByte();
			dis.readByte();
		} catch (Exception e) {
			// empty catch block
		}
		// This is reached even after a failed read; fields not yet read keep their previous
		// contents.
		return this;
	}
}
