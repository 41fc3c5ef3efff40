/*
 * Decodes a little-endian body into two pairs of ints, reading past the fields it does not keep.
 */
package unnamed;

public final class PairStatsReader extends DispatchMessage {
	private int[] first = new int[2];
	private int[] second = new int[2];

	public PairStatsReader() {
	}

	public PairStatsReader(Packet packet) {
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}

	public final Object read(Object reader) {
		ByteReader dis = (ByteReader) reader;
		try {
			dis.skipBytes(4L);
			dis.readIntLE();

			int prev = dis.readIntLE();
			// Only a value of 1 keeps the first pair; any other value zeroes both pairs. The
			// second pair is then read anyway, so in effect only the first pair is cleared.
			boolean flag = (prev == 1);

			first[0] = dis.readIntLE();
			first[1] = dis.readIntLE();

			if (!flag) {
				first[0] = 0;
				first[1] = 0;
				second[0] = 0;
				second[1] = 0;
			}

			dis.readIntLE();
			dis.readIntLE();

			second[0] = dis.readIntLE();
			second[1] = dis.readIntLE();

			dis.readByte();
		} catch (Exception e) {
			// empty catch block
		}
		return this;
	}
}
