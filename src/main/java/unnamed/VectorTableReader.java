/*
 * Reads three counts and skips a fixed 140-byte region. It then reads four count bytes and a 4 by
 * 33 byte table. Each of the first three Vectors receives the first n bytes of its table row as
 * Integers, where n is that row's count byte.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class VectorTableReader extends DispatchMessage {
	private Vector[] rows = null;
	private int[] counts = new int[3];

	public VectorTableReader(Packet packet) {
		copyFrom(packet);
	}

	public final Object read(Object reader) {
		try {
			ByteReader vdi = (ByteReader) reader;
			int i = 0;
			while (i < 3) {
				counts[i] = vdi.readInt();
				++i;
			}
			vdi.readInt();
			vdi.skipBytes(4L);
			vdi.skipBytes(132L);
			byte[] tmp = new byte[3];
			rows = new Vector[3];
			i = 0;
			while (i < 4) {
				byte b = vdi.readByte();
				if (i < 3) {
					rows[i] = new Vector();
					tmp[i] = b;
				}
				++i;
			}
			i = 0;
			while (i < 4) {
				int j = 0;
				while (j < 33) {
					byte b = vdi.readByte();
					// The fourth count byte and fourth row are read only to stay aligned. A count
					// byte of 128 or more is negative as a byte, so that row stays empty.
					if (i < 3 && j < tmp[i]) {
						rows[i].addElement(new Integer(b));
					}
					++j;
				}
				++i;
			}
			return this;
		} catch (IOException ioException) {
			// An IOException returns null, and anything already filled is discarded from the
			// caller's view.
			return null;
		}
	}
}
