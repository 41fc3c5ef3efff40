/*
 * Parses a payload from a ByteReader: three int counts, one int narrowed to a byte, then a 20-byte
 * block of which only the first 17 bytes are kept. Each count is also printed to standard output
 * as it is read.
 */
package unnamed;

public final class PlayerCardsResponse extends DispatchMessage {

    /**
     * Sized 3 in both constructors because read fills exactly three counts.
     */
    public int[] playerCardNumList;
    public byte[] cardBytes;
    public byte extraByte;
    public PlayerCardsResponse(final Packet packet) {
        this.playerCardNumList = new int[3];
        super.copyFrom(packet);
    }

    protected final void copyFrom(final Packet packet) {
        super.copyFrom(packet);
    }

    /**
     * Returns this on success and null if any read throws. In that case the fields stay filled up
     * to the point of failure.
     */
    public final Object read(final Object o) {
        final ByteReader byteReader = (ByteReader)o;
        try {
            for (byte b = 0; b < 3; ++b) {
                this.playerCardNumList[b] = byteReader.readInt();
                System.out.println("playerCardNumList[" + b + "]: " + this.playerCardNumList[b]);
            }
            // Read as an int and cast, so only its low 8 bits are kept.
            this.extraByte = (byte) byteReader.readInt();
            this.cardBytes = new byte[17];
            // 20 bytes follow; only the first 17 are kept
            for (int i = 0; i < 20; ++i) {
                if (i < 17) {
                    this.cardBytes[i] = byteReader.readByte();
                }
                else {
                    byteReader.readByte();
                }
            }
            return this;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public PlayerCardsResponse() {
        this.playerCardNumList = new int[3];
    }
}
