/*
 * Reads a length-prefixed UTF-16 name and then an unsigned 32-bit timestamp.
 */
package unnamed;

import java.io.IOException;

public final class NameStampReader extends BasePacket {
	public String name = null;
	public long timestamp = 0L;

	public NameStampReader() {
	}

	public NameStampReader(Packet packet) {
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}

	public final Object read(Object o) {
		ByteReader reader = (ByteReader) o;
		try {
			short n = reader.readShort();
			// A length of zero or less returns null instead of this, so callers must handle both
			// results.
			if (n <= 0) {
				return null;
			}
			name = ByteReader.readUtf16String(reader, n);
			// The mask keeps the int unsigned; for example, -1 becomes 4294967295.
			timestamp = reader.readInt() & 0xffffffffL;
		} catch (IOException ioException) {
			// empty catch block
		}
		return this;
	}
}
