/*
 * Parses a challenge reply from a ByteReader into public fields, reading a fixed layout and
 * discarding the unnamed slots, while the DispatchMessage parent handles copying from another
 * packet. If a read throws, parsing stops without a report and the fields not yet reached keep
 * their earlier values.
 */
package unnamed;

final public class ChallengePacket extends DispatchMessage {

    public byte type5 = 0;
    public byte data[] = null;
    public int length2 = 0;
    public byte status = 0;


    public ChallengePacket() {
    }

    public ChallengePacket(Packet packet) {
        super.copyFrom(packet);
    }


    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }


    public final Object read(Object obj) {
        ByteReader br1 = (ByteReader) obj;
        try {

            this.type5 = (byte) br1.readIntLE();
            int len = br1.readIntLE();
            // The data slot always takes 20 bytes: with len 5, five bytes fill data and the other
            // fifteen are skipped.
            this.data = new byte[Math.min(len, 20)];
            for (byte j = 0; j < 20; j++) {
                if (j < len) {
                    data[j] = (byte) br1.readByte();
                } else {
                    br1.skipBytes(1);
                }
            }
            br1.readIntLE();
            br1.readIntLE();

            length2 = (int) br1.readInt();

            this.status = (byte) br1.readIntLE();
            br1.readIntLE();
            br1.skipBytes(20);

            br1.readByte();
        } catch (Exception e) {
        }
        return this;
    }


}
