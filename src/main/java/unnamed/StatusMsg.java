/*
 * Decodes five little-endian 4-byte ints into status fields. `type2`, `flag` and `level` keep only
 * the low 8 bits of their int, and `enabled` is true only for exactly 1. Any exception returns
 * null, and fields already read stay updated.
 */
package unnamed;

public final class StatusMsg extends DispatchMessage {
    public byte type2 = 0;
    public int value = 0;
    public byte flag = 0;
    public boolean enabled = false;
    public byte level = -1;

    public StatusMsg() {
    }

    public StatusMsg(Packet packet) {
        super.copyFrom(packet);
    }

    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(Object obj) {
        ByteReader dis = (ByteReader) obj;
        try {
            this.type2 = (byte) dis.readIntLE();
            this.value = dis.readIntLE();
            this.flag = (byte) dis.readIntLE();
            this.enabled = dis.readIntLE() == 1;
            this.level = (byte) dis.readIntLE();
        } catch (Exception e) {
            return null;
        }
        return this;
    }
}
