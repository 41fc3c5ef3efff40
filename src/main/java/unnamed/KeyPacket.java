/*
 * Parses a key packet from a ByteReader: after an 8-byte skip and three single bytes, it reads a
 * 4-byte tag, skips one byte, then reads two groups of four little-endian ints, 48 bytes in all.
 * Read errors are swallowed.
 */
package unnamed;

final public class KeyPacket extends DispatchMessage {

    private byte[] tag = new byte[4];   // 11
    private int[] firstWords = new int[4];   // 16 & 20 & 24 & 28
    private int[] secondWords = new int[4];   // 32 & 36 & 40 & 44

    public KeyPacket() {
    }

    public KeyPacket(Packet packet) {
        super.copyFrom(packet);
    }

    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(Object obj) {
        ByteReader br1 = (ByteReader) obj;
        try {
            br1.skipBytes(8);
            br1.readByte();
            br1.readByte();
            br1.readByte();
            br1.readBytes(tag, 4);
            br1.skipBytes(1);
            long i = 0l;
            // The long counter is cast back to int for indexing, and firstWords fills before
            // secondWords in wire order.
            for (i = 0; i < 4; ++i) {
                int nb = (int) br1.readIntLE();
                firstWords[(int) i] = nb;
            }
            for (i = 0; i < 4; ++i) {
                int nb = (int) br1.readIntLE();
                secondWords[(int) i] = nb;
            }

        } catch (Exception e) {
        }
        return this;
    }
}
