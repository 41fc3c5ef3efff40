/*
 * Advances the ByteReader past six readLEShort values without storing any, so the reader moves on
 * to what follows. Any read exception is swallowed and the instance is returned.
 */
package unnamed;

final public class ZeroSkipPacket extends DispatchMessage {

    public ZeroSkipPacket() {

    }

    public ZeroSkipPacket(Packet packet) {
        super.copyFrom(packet);
    }

    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(Object obj) {

        ByteReader br1 = (ByteReader) obj;

        try {
            br1.readLEShort();
            br1.readLEShort();
            br1.readLEShort();
            br1.readLEShort();
            br1.readLEShort();
            br1.readLEShort();
        } catch (Exception e) {
        }
        return this;
    }

}
