/*
 * Growable big-endian byte buffer that outgoing packets use to build their bodies. Every write
 * goes through writeByte or a bulk array copy, and the backing array, which starts at 100 bytes,
 * grows when it fills. markLength reserves a two-byte slot and patchLength later fills it with the
 * number of bytes written after it. The two calls must come in that order and cannot be nested,
 * since only one mark position is kept.
 */
package unnamed;

public final class ByteWriter {
	public byte[] buffer;
	public int size;
	public int spare;
	private int markPos;

	public ByteWriter() {
		buffer = new byte[100];
	}

	public final void writeByte(int value) {
		int needed = size + 1;
		if (needed > buffer.length) {
			// The array grows to twice its length or to exactly what is needed, whichever is
			// larger, so long runs of single-byte writes copy rarely.
			byte[] tmp = new byte[Math.max(buffer.length << 1, needed)];
			System.arraycopy(buffer, 0, tmp, 0, size);
			buffer = tmp;
		}
		buffer[size] = (byte) value;
		size = needed;
	}

	public final void writeBytes(byte[] src) {
		int len = src.length;
		if (src.length < 0 || len < 0 || len > src.length || len < 0) {
			throw new IndexOutOfBoundsException();
		}
		if (len != 0) {
			int needed = size + len;
			if (needed > buffer.length) {
				byte[] tmp = new byte[Math.max(buffer.length << 1, needed)];
				System.arraycopy(buffer, 0, tmp, 0, size);
				buffer = tmp;
			}
			System.arraycopy(src, 0, buffer, size, len);
			size = needed;
		}
	}

	public final void writeShort(int s) {
		writeByte(s >>> 8 & 0xFF);
		writeByte(s & 0xFF);
	}

	public final void writeInt(int i) {
		// Shifting by 24 leaves only the top byte, so this one needs no mask.
		writeByte(i >>> 24);
		writeByte(i >>> 16 & 0xFF);
		writeByte(i >>> 8 & 0xFF);
		writeByte(i & 0xFF);
	}

	public final void writeIntLE(int i) {
		writeByte(i & 0xFF);
		writeByte(i >>> 8 & 0xFF);
		writeByte(i >>> 16 & 0xFF);
		writeByte(i >>> 24);
	}

	/**
	 * Records where the two-byte placeholder starts; calling it again overwrites the earlier mark.
	 */
	public final void markLength() {
		markPos = size;
		writeShort(0);
	}

	public final void patchLength() {
		// Example: a mark at 10 followed by 7 body bytes brings size to 19, so 19 - 10 - 2 = 7 is
		// stored big-endian at positions 10 and 11.
		int len = size - markPos - 2;
		buffer[markPos] = (byte) (len >>> 8);
		buffer[markPos + 1] = (byte) len;
	}

	public final byte[] toByteArray() {
		// When the array is exactly full, the backing array itself is returned rather than a copy.
		if (buffer.length == size) {
			return buffer;
		}
		byte[] result = new byte[size];
		System.arraycopy(buffer, 0, result, 0, size);
		return result;
	}
}
