/*
 * Reads values one at a time from an in-memory byte array, with a cursor (`position`) that moves
 * toward a limit equal to the array length. Every multi-byte read is built from `nextByte`, which
 * returns -1 once the data runs out, so any missing byte ends the read with an `EOFException`.
 * Plain reads are big-endian, and the `LE` variants reverse the byte order. The static helpers
 * decode a player record and length-prefixed UTF-16 text, and use `peekShortBE` and `peekShortLE`
 * to decode byte pairs from a raw array without moving any cursor.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public class ByteReader {
    private byte[] buffer;
    public int position;
    public int markPos;
    private int limit;

    public ByteReader(byte[] bytes) {
        this.markPos = 0;
        this.buffer = bytes;
        this.position = 0;
        this.limit = bytes.length;
    }

    /**
     * Returns 0..255 for a real byte and -1 past the limit, so a 0xFF byte is never mistaken for
     * the end of data.
     */
    private int nextByte() {
        if (this.position < this.limit) {
            return this.buffer[this.position++] & 0xFF;
        }
        return -1;
    }

    /**
     * Copies into `dest` from index 0 and clamps the count to what remains. It returns -1 when
     * nothing is left, otherwise the number copied: with position 8, limit 10 and `len` 5, it
     * copies 2 bytes and returns 2.
     */
    public final int readBytes(byte[] dest, int len) {
        if (dest == null) {
            throw new NullPointerException();
        }
        if (0 > dest.length || len < 0 || len > dest.length || len < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (this.position >= this.limit) {
            return -1;
        }
        if (this.position + len > this.limit) {
            len = this.limit - this.position;
        }
        if (len <= 0) {
            return 0;
        }
        System.arraycopy(this.buffer, this.position, dest, 0, len);
        this.position += len;
        return len;
    }

    /**
     * Clamps the skip to the bytes remaining: at position 3 with limit 10, n=20 skips 7. A
     * negative n makes the result negative, so it returns 0 and the cursor does not move.
     */
    public final long skipBytes(long n) {
        long skipped = n;
        if (this.position + n > this.limit) {
            skipped = this.limit - this.position;
        }
        if (skipped < 0) {
            return 0;
        }
        this.position += (int) skipped;
        return skipped;
    }

    public final int available() {
        return this.limit - this.position;
    }

    public final void mark() {
        this.markPos = this.position;
    }

    public final byte readByte() throws EOFException {
        int b = nextByte();
        if (b < 0) {
            throw new EOFException();
        }
        return (byte) b;
    }

    public final int readUnsignedByte() throws EOFException {
        int b = nextByte();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    public final short readShort() throws EOFException {
        int b1 = nextByte();
        int b2 = nextByte();
        // Valid bytes are non-negative, so the OR is negative only if at least one read hit the
        // end.
        if ((b1 | b2) < 0) {
            throw new EOFException();
        }
        // For bytes 0x12, 0x34 the result is 0x1234. The cast keeps the sign, so 0xFF, 0xFE gives
        // -2.
        return (short) ((b1 << 8) + b2);
    }

    public final short readLEShort() throws EOFException {
        int b1 = nextByte();
        int b2 = nextByte();
        if ((b1 | b2) < 0) {
            throw new EOFException();
        }
        return (short) ((b2 << 8) + b1);
    }

    public final int readInt() throws EOFException {
        int b1 = nextByte();
        int b2 = nextByte();
        int b3 = nextByte();
        int b4 = nextByte();
        if ((b1 | b2 | b3 | b4) < 0) {
            throw new EOFException();
        }
        return (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
    }

    public final int readIntLE() throws EOFException {
        int b1 = nextByte();
        int b2 = nextByte();
        int b3 = nextByte();
        int b4 = nextByte();
        if ((b1 | b2 | b3 | b4) < 0) {
            throw new EOFException();
        }
        return (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
    }

    public final long readLong() throws EOFException {
        // Java evaluates the left operand first, so the first int is the high half. The low half
        // is masked so that its sign does not spread into the high bits.
        return ((long) readInt() << 32) + (readInt() & 0xFFFFFFFFL);
    }

    /**
     * The length is one unsigned byte (1..255); a length of 0 gives null instead of an empty
     * string. Fewer bytes may be copied if the data ends early.
     */
    public final String readString() throws EOFException {
        int len = readUnsignedByte();
        if (len <= 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        readBytes(bytes, bytes.length);
        return decodeUtf8(bytes);
    }

    /**
     * The length is a signed short, so zero or negative lengths give null and the maximum is 32767
     * bytes.
     */
    public final String readShortString() throws EOFException {
        short len = readShort();
        if (len <= 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        readBytes(bytes, bytes.length);
        return decodeUtf8(bytes);
    }

    /**
     * Tries the charset name "UTF-8", then the lowercase spelling, then the platform default
     * charset.
     */
    private static String decodeUtf8(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            try {
                return new String(bytes, "utf-8");
            } catch (Exception e2) {
                return new String(bytes);
            }
        }
    }

    public ByteReader() {
    }

    /**
     * Reads the fields in a fixed wire order: an int masked to an unsigned uid, UTF-16 nickname
     * with a short length, sex, seat, icon, point, identity, money, status, two unsigned
     * percentages, and one trailing byte that is discarded. Any `EOFException` returns null.
     */
    public static Player2 readGamePlayer(ByteReader reader) {
        long uid;
        String nickName;
        byte sex;
        short seatID;
        short iconID;
        int point;
        int IDentity;
        int money;
        short status;
        short winP;
        short runP;
        try {
            uid = reader.readInt() & 0xFFFFFFFFL;
            nickName = readUtf16String(reader, reader.readShort());
            sex = reader.readByte();
            seatID = reader.readShort();
            short candidate = reader.readShort();
            // A candidate not divisible by 3 maps to candidate/3 + 86, so 7 becomes 88. Multiples
            // of 3 map to candidate/3, so 90 becomes 30, and 300 gives 100, which resets to 0.
            if (candidate % 3 != 0) {
                iconID = (short) ((short) (candidate / 3) + 86);
            } else {
                iconID = (short) (candidate / 3);
                if (iconID >= 100) {
                    iconID = 0;
                }
            }
            point = reader.readInt();
            IDentity = reader.readInt();
            money = reader.readInt();
            status = reader.readShort();
            winP = (short) reader.readUnsignedByte();
            runP = (short) reader.readUnsignedByte();
            reader.readUnsignedByte();
        } catch (IOException e) {
            return null;
        }
        System.out.println(new StringBuffer("create GamePlayer from dis [UID:").append(uid).append(",iconID:").append(iconID).append(",nickname:").append(nickName).append(",sex:").append((int) sex).append(",seatID:").append((int) seatID).append(",point:").append(point).append(",IDentity:").append(IDentity).append(",money:").append(money).append(",status:").append((int) status).append(",winP:").append((int) winP).append(",runP:").append((int) runP).append("]").toString());
        return new Player2(uid, nickName, sex, seatID, iconID, point, IDentity, money, status, winP, runP);
    }

    /**
     * Consumes exactly `len` bytes, decodes `len/2` chars (an odd last byte is ignored) and drops
     * every NUL char. A `len` of zero or less returns "" without reading.
     */
    public static String readUtf16String(ByteReader reader, short len) throws EOFException {
        if (len <= 0) {
            return "";
        }
        byte[] temp = new byte[len];
        for (int i = 0; i < len; i++) {
            temp[i] = reader.readByte();
        }
        StringBuffer buf = new StringBuffer();
        char[] chars = new char[len / 2];
        decodeUtf16(temp, 0, chars, temp.length / 2);
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != 0) {
                buf.append(chars[i]);
            }
        }
        return buf.toString();
    }

    /**
     * Treats both bytes as unsigned and joins them high-first. An index outside the array is
     * caught and yields '*' (42); `peekShortLE` below behaves the same way.
     */
    public static short peekShortBE(byte[] bytes, int offset) {
        try {
            return (short) (((bytes[offset] >= 0 ? bytes[offset] : bytes[offset] + 256) << 8) + (bytes[offset + 1] >= 0 ? (long) bytes[offset + 1] : 256 + bytes[offset + 1]));
        } catch (Exception e) {
            return '*';
        }
    }

    public static short peekShortLE(byte[] bytes, int offset) {
        try {
            return (short) (((bytes[offset + 1] >= 0 ? (long) bytes[offset + 1] : 256 + bytes[offset + 1]) << 8) + (bytes[offset] >= 0 ? (long) bytes[offset] : 256 + bytes[offset]));
        } catch (Exception e) {
            return '*';
        }
    }

    /**
     * Trace: for bytes FF FE 41 00 with `len` 2, the header is 0xFFFE = -2, so little-endian order
     * is used. The marker is skipped, so the pair 41 00 becomes 'A' in `out[0]`.
     */
    public static void decodeUtf16(byte[] bytes, int offset, char[] out, int len) {
        try {
            // A leading -1 or -2 marker selects big- or little-endian order; otherwise little-endian.
            short headerBE = peekShortBE(bytes, 0);
            if (headerBE == -1) {
                for (int i = 1; i < len; i++) {
                    out[i - 1] = (char) peekShortBE(bytes, 0 + (i << 1));
                }
            } else if (headerBE == -2) {
                for (int i = 1; i < len; i++) {
                    out[i - 1] = (char) peekShortLE(bytes, 0 + (i << 1));
                }
            } else {
                for (int i = 0; i < len; i++) {
                    out[i] = (char) peekShortLE(bytes, 0 + (i << 1));
                }
            }
            // In every branch, when more than one char is requested the last slot of `out` is set
            // to 0.
            if (len > 1) {
                out[len - 1] = 0;
            }
        } catch (Exception e) {
            // Any failure, such as the output array being too short, fills all `len` slots with
            // '*'.
            for (int i = 0; i < len; i++) {
                out[i] = '*';
            }
        }
    }
}
