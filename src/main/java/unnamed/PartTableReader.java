/*
 * Reads a result code and, only when it is 0, walks a block table. It consumes every field so the
 * stream stays aligned, but keeps just one empty PartBlock per entry.
 */
package unnamed;

import java.io.IOException;

public final class PartTableReader extends DispatchMessage {
	private PartBlock[] blocks;

	public PartTableReader() {
	}

	public PartTableReader(Packet packet) {
		super(packet);
	}

	public final Object read(Object reader) {
		try {
			ByteReader dis = (ByteReader) reader;
			int rc = dis.readShort();
			if (rc != 0) {
				// A non-zero code returns this with blocks left null, whereas an IOException
				// returns null.
				return this;
			}
			dis.readInt();
			dis.readInt();
			dis.readShort();
			dis.readInt();
			dis.readInt();

			// Counts are masked to unsigned 16-bit, so 0xFFFF means 65535 entries rather than -1.
			int cnt = dis.readShort() & 0xFFFF;
			if (cnt > 0) {
				blocks = new PartBlock[cnt];
				int i = 0;
				while (i < cnt) {
					dis.readShort();
					dis.readShort();
					dis.readShort();
					int m = dis.readShort() & 0xFFFF;
					blocks[i] = new PartBlock();
					int j = 0;
					while (j < m) {
						dis.readLong();
						++j;
					}
					++i;
				}
			}
			return this;
		} catch (IOException ioException) {
			return null;
		}
	}
}
