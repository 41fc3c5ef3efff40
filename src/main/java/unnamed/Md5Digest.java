/*
 * Computes MD5 digests of byte arrays or ISO8859_1 strings. Each public call makes a fresh
 * instance and feeds all input through update, then finish pads the message, appends its bit
 * length and writes the 16-byte result into digestOut. update collects bytes in a 64-byte buffer
 * and passes each full block to transform, which runs four rounds of sixteen steps and adds the
 * results into state. Words are kept in longs, but only their low 32 bits count.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

final public class Md5Digest {

    /**
     * Rotation amounts indexed by round and then by step modulo 4, so round 1 step 1 rotates by 7
     * and step 2 by 12.
     */
    private static int SHIFTS[][] = {
            {7, 12, 17, 22},
            {5, 9, 14, 20},
            {4, 11, 16, 23},
            {6, 10, 15, 21}
    };

    /**
     * Padding source of one 0x80 byte followed by zeros, from which finish takes as many bytes as
     * the pad needs, at most 64.
     */
    private static byte[] PADDING = new byte[64];

    static {
        PADDING[0] = (byte) 0x80;
    }

    private long[] state = new long[4];        // state (ABCD)
    private long[] count = new long[2];        // number of bits, modulo 2^64 (lsb first)
    private byte[] buffer = new byte[64];      // input buffer
    /**
     * Filled by finish and handed to the caller as this same array.
     */
    private byte[] digestOut = new byte[16];

    /**
     * ISO8859_1 turns each char up to 255 into one byte. If that encoding is unavailable, the
     * default encoding is used and the char count is passed as the length.
     */
    private byte[] computeDigest(String initialMessage) {
        this.reset();
        try {
            byte[] messageBytes = initialMessage.getBytes("ISO8859_1");
            this.update(messageBytes, messageBytes.length);
        } catch (UnsupportedEncodingException e) {
            this.update(initialMessage.getBytes(), initialMessage.length());
        }
        this.finish();
        return digestOut;
    }

    public Md5Digest() {
        this.reset();
    }


    private void reset() {
        // Load magic initialization constants.
        count[0] = count[1] = 0;
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }

    // Each step adds the round function, message word and constant to a, rotates left by s and adds b
    private static long FF(long a, long b, long c, long d, long x, long s, long ac) {
        // Takes c where b has a bit set and d elsewhere. The rotation works on the int cast of
        // sum: for s = 7, the low 32 bits shift left 7 and the top 7 wrap to the bottom. Bits
        // above 32 in the long result mean nothing.
        long sum = a + ((b & c | ~b & d) + x + ac);
        return ((int) sum << (int) s | (int) sum >>> (int) (32L - s)) + b;
    }

    private static long GG(long a, long b, long c, long d, long x, long s, long ac) {
        // Takes b where d has a bit set and c elsewhere.
        long sum = a + ((b & d | c & ~d) + x + ac);
        return ((int) sum << (int) s | (int) sum >>> (int) (32L - s)) + b;
    }

    private static long HH(long a, long b, long c, long d, long x, long s, long ac) {
        // Bitwise parity of b, c and d.
        long sum = a + ((b ^ c ^ d) + x + ac);
        return ((int) sum << (int) s | (int) sum >>> (int) (32L - s)) + b;
    }

    private static long II(long a, long b, long c, long d, long x, long s, long ac) {
        // The NOT also sets bits above 32 in the long, which the int casts drop.
        long sum = a + ((c ^ (b | ~d)) + x + ac);
        return ((int) sum << (int) s | (int) sum >>> (int) (32L - s)) + b;
    }

    /**
     * index is the number of bytes already buffered, the byte count modulo 64. With 10 buffered
     * and length 100, firstPart is 54: those bytes complete the buffer, which is transformed. The
     * loop finds no further full block because 54 + 63 is not below 100. The last 46 bytes go to
     * buffer offset 0, leaving 46 buffered.
     */
    private void update(byte b[], int length) {

        int index = (int) (count[0] >>> 3) & 0x3f;

        // The comparison detects wraparound of the low count and carries one into count[1], and
        // length >>> 29 adds the part of length * 8 above 32 bits.
        if ((count[0] += (length << 3)) < (length << 3))
            count[1]++;
        count[1] += (length >>> 29);

        int firstPart = 64 - index;

        if (length >= firstPart) {

            copyBytes(buffer, b, index, 0, firstPart);
            transform(buffer);

            for (; firstPart + 63 < length; firstPart += 64) {
                byte tmp[] = new byte[64];
                copyBytes(tmp, b, 0, firstPart, 64);
                transform(tmp);
            }
            index = 0;
        } else firstPart = 0;

        copyBytes(buffer, b, index, firstPart, length - firstPart);
    }

    /**
     * The bit length is encoded before padding because the padding update changes count. Padding
     * brings the byte count to 56 modulo 64, which leaves 8 bytes for the length: index 0 adds 56,
     * index 56 adds 64, and index 60 adds 60 to reach 120. The length then completes the last
     * block, so transform runs before state is encoded.
     */
    private void finish() {
        byte bits[] = new byte[8];
        encodeLongs(bits, count, 8);

        int index = (int) (count[0] >>> 3) & 0x3f;
        int padLen = (index < 56) ? (56 - index) : (120 - index);
        update(PADDING, padLen);

        update(bits, 8);

        encodeLongs(digestOut, state, 16);
    }

    private static void copyBytes(byte blocks[], byte b[], int blocksOffset, int inOffset, int len) {
        for (int i = 0; i < len; i++)
            blocks[blocksOffset + i] = b[inOffset + i];
    }

    /**
     * Snapshots state into a, b, c and d, decodes the block into sixteen words and runs 64 steps,
     * each updating one of a2, b2, c2 or d2 in turn, then adds the four results to state. buf must
     * hold at least 64 bytes.
     */
    private void transform(byte[] buf) {

        int i, ii;


        final long a = state[0], b = state[1], c = state[2], d = state[3];
        long x[] = new long[16];

        // The first byte of each group is the least significant one, and toUnsignedLong keeps a
        // byte such as 0x80 from sign-extending into higher bits.
        for (i = 0, ii = 0; i < 64; i += 4)
            x[ii++] = toUnsignedLong(buf[i]) | (toUnsignedLong(buf[i + 1]) << 8) | (toUnsignedLong(buf[i + 2]) << 16) | (toUnsignedLong(buf[i + 3]) << 24);


        /* Round 1 */
        long a2 = FF(a, b, c, d, x[0], SHIFTS[0][0], 0xd76aa478L); /* 1 */
        long d2 = FF(d, a2, b, c, x[1], SHIFTS[0][1], 0xe8c7b756L); /* 2 */
        long c2 = FF(c, d2, a2, b, x[2], SHIFTS[0][2], 0x242070dbL); /* 3 */
        long b2 = FF(b, c2, d2, a2, x[3], SHIFTS[0][3], 0xc1bdceeeL); /* 4 */
        a2 = FF(a2, b2, c2, d2, x[4], SHIFTS[0][0], 0xf57c0fafL); /* 5 */
        d2 = FF(d2, a2, b2, c2, x[5], SHIFTS[0][1], 0x4787c62aL); /* 6 */
        c2 = FF(c2, d2, a2, b2, x[6], SHIFTS[0][2], 0xa8304613L); /* 7 */
        b2 = FF(b2, c2, d2, a2, x[7], SHIFTS[0][3], 0xfd469501L); /* 8 */
        a2 = FF(a2, b2, c2, d2, x[8], SHIFTS[0][0], 0x698098d8L); /* 9 */
        d2 = FF(d2, a2, b2, c2, x[9], SHIFTS[0][1], 0x8b44f7afL); /* 10 */
        c2 = FF(c2, d2, a2, b2, x[10], SHIFTS[0][2], 0xffff5bb1L); /* 11 */
        b2 = FF(b2, c2, d2, a2, x[11], SHIFTS[0][3], 0x895cd7beL); /* 12 */
        a2 = FF(a2, b2, c2, d2, x[12], SHIFTS[0][0], 0x6b901122L); /* 13 */
        d2 = FF(d2, a2, b2, c2, x[13], SHIFTS[0][1], 0xfd987193L); /* 14 */
        c2 = FF(c2, d2, a2, b2, x[14], SHIFTS[0][2], 0xa679438eL); /* 15 */
        b2 = FF(b2, c2, d2, a2, x[15], SHIFTS[0][3], 0x49b40821L); /* 16 */

       /* Round 2 */
        a2 = GG(a2, b2, c2, d2, x[1], SHIFTS[1][0], 0xf61e2562L); /* 17 */
        d2 = GG(d2, a2, b2, c2, x[6], SHIFTS[1][1], 0xc040b340L); /* 18 */
        c2 = GG(c2, d2, a2, b2, x[11], SHIFTS[1][2], 0x265e5a51L); /* 19 */
        b2 = GG(b2, c2, d2, a2, x[0], SHIFTS[1][3], 0xe9b6c7aaL); /* 20 */
        a2 = GG(a2, b2, c2, d2, x[5], SHIFTS[1][0], 0xd62f105dL); /* 21 */
        d2 = GG(d2, a2, b2, c2, x[10], SHIFTS[1][1], 0x02441453L); /* 22 */
        c2 = GG(c2, d2, a2, b2, x[15], SHIFTS[1][2], 0xd8a1e681L); /* 23 */
        b2 = GG(b2, c2, d2, a2, x[4], SHIFTS[1][3], 0xe7d3fbc8L); /* 24 */
        a2 = GG(a2, b2, c2, d2, x[9], SHIFTS[1][0], 0x21e1cde6L); /* 25 */
        d2 = GG(d2, a2, b2, c2, x[14], SHIFTS[1][1], 0xc33707d6L); /* 26 */
        c2 = GG(c2, d2, a2, b2, x[3], SHIFTS[1][2], 0xf4d50d87L); /* 27 */
        b2 = GG(b2, c2, d2, a2, x[8], SHIFTS[1][3], 0x455a14edL); /* 28 */
        a2 = GG(a2, b2, c2, d2, x[13], SHIFTS[1][0], 0xa9e3e905L); /* 29 */
        d2 = GG(d2, a2, b2, c2, x[2], SHIFTS[1][1], 0xfcefa3f8L); /* 30 */
        c2 = GG(c2, d2, a2, b2, x[7], SHIFTS[1][2], 0x676f02d9L); /* 31 */
        b2 = GG(b2, c2, d2, a2, x[12], SHIFTS[1][3], 0x8d2a4c8aL); /* 32 */

       /*Round 3*/
        a2 = HH(a2, b2, c2, d2, x[5], SHIFTS[2][0], 0xfffa3942L); /* 33 */
        d2 = HH(d2, a2, b2, c2, x[8], SHIFTS[2][1], 0x8771f681L); /* 34 */
        c2 = HH(c2, d2, a2, b2, x[11], SHIFTS[2][2], 0x6d9d6122L); /* 35 */
        b2 = HH(b2, c2, d2, a2, x[14], SHIFTS[2][3], 0xfde5380cL); /* 36 */
        a2 = HH(a2, b2, c2, d2, x[1], SHIFTS[2][0], 0xa4beea44L); /* 37 */
        d2 = HH(d2, a2, b2, c2, x[4], SHIFTS[2][1], 0x4bdecfa9L); /* 38 */
        c2 = HH(c2, d2, a2, b2, x[7], SHIFTS[2][2], 0xf6bb4b60L); /* 39 */
        b2 = HH(b2, c2, d2, a2, x[10], SHIFTS[2][3], 0xbebfbc70L); /* 40 */
        a2 = HH(a2, b2, c2, d2, x[13], SHIFTS[2][0], 0x289b7ec6L); /* 41 */
        d2 = HH(d2, a2, b2, c2, x[0], SHIFTS[2][1], 0xeaa127faL); /* 42 */
        c2 = HH(c2, d2, a2, b2, x[3], SHIFTS[2][2], 0xd4ef3085L); /* 43 */
        b2 = HH(b2, c2, d2, a2, x[6], SHIFTS[2][3], 0x04881d05L); /* 44 */
        a2 = HH(a2, b2, c2, d2, x[9], SHIFTS[2][0], 0xd9d4d039L); /* 45 */
        d2 = HH(d2, a2, b2, c2, x[12], SHIFTS[2][1], 0xe6db99e5L); /* 46 */
        c2 = HH(c2, d2, a2, b2, x[15], SHIFTS[2][2], 0x1fa27cf8L); /* 47 */
        b2 = HH(b2, c2, d2, a2, x[2], SHIFTS[2][3], 0xc4ac5665L); /* 48 */

       /* Round 4 */
        a2 = II(a2, b2, c2, d2, x[0], SHIFTS[3][0], 0xf4292244L); /* 49 */
        d2 = II(d2, a2, b2, c2, x[7], SHIFTS[3][1], 0x432aff97L); /* 50 */
        c2 = II(c2, d2, a2, b2, x[14], SHIFTS[3][2], 0xab9423a7L); /* 51 */
        b2 = II(b2, c2, d2, a2, x[5], SHIFTS[3][3], 0xfc93a039L); /* 52 */
        a2 = II(a2, b2, c2, d2, x[12], SHIFTS[3][0], 0x655b59c3L); /* 53 */
        d2 = II(d2, a2, b2, c2, x[3], SHIFTS[3][1], 0x8f0ccc92L); /* 54 */
        c2 = II(c2, d2, a2, b2, x[10], SHIFTS[3][2], 0xffeff47dL); /* 55 */
        b2 = II(b2, c2, d2, a2, x[1], SHIFTS[3][3], 0x85845dd1L); /* 56 */
        a2 = II(a2, b2, c2, d2, x[8], SHIFTS[3][0], 0x6fa87e4fL); /* 57 */
        d2 = II(d2, a2, b2, c2, x[15], SHIFTS[3][1], 0xfe2ce6e0L); /* 58 */
        c2 = II(c2, d2, a2, b2, x[6], SHIFTS[3][2], 0xa3014314L); /* 59 */
        b2 = II(b2, c2, d2, a2, x[13], SHIFTS[3][3], 0x4e0811a1L); /* 60 */
        a2 = II(a2, b2, c2, d2, x[4], SHIFTS[3][0], 0xf7537e82L); /* 61 */
        d2 = II(d2, a2, b2, c2, x[11], SHIFTS[3][1], 0xbd3af235L); /* 62 */
        c2 = II(c2, d2, a2, b2, x[2], SHIFTS[3][2], 0x2ad7d2bbL); /* 63 */
        b2 = II(b2, c2, d2, a2, x[9], SHIFTS[3][3], 0xeb86d391L); /* 64 */

        // Adding to the earlier state instead of replacing it chains each block to all the blocks
        // before it.
        state[0] += a2;
        state[1] += b2;
        state[2] += c2;
        state[3] += d2;
    }


    /* Low byte first on output */
    private static void encodeLongs(byte out[], long in[], int len) {
        // Writes len / 4 longs as four bytes each, taking only bits 0 to 31. len must be a
        // multiple of 4 and no greater than 4 * in.length.
        for (int i = 0, j = 0; j < len; j += 4) {
            out[j] = (byte) (in[i] & 0xff);
            out[j + 1] = (byte) ((in[i] >>> 8) & 0xff);
            out[j + 2] = (byte) ((in[i] >>> 16) & 0xff);
            out[j + 3] = (byte) ((in[i] >>> 24) & 0xff);
            i++;
        }
    }

    /**
     * Maps -1 to 255 and -128 to 128, and passes non-negative bytes through unchanged.
     */
    private static long toUnsignedLong(byte b) {
        if (b < 0) return 0xff & b;
        else return b;
    }


    /**
     * Calculates MD5 digest
     *
     * @param bytes input byte array
     * @return MD5 digest
     */
    public static byte[] digest(byte[] bytes) {
        // A new instance per call means no state is shared between calls. bytes must be non-null.
        Md5Digest MD5Digest = new Md5Digest();
        MD5Digest.reset();
        MD5Digest.update(bytes, bytes.length);
        MD5Digest.finish();
        return MD5Digest.digestOut;
    }


    public static byte[] hashString(String initialMessage) {
        Md5Digest md5Digest = new Md5Digest();
        return md5Digest.computeDigest(initialMessage);
    }

}
