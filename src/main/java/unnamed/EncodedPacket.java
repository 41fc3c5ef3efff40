/*
 * Builds an outgoing packet that passes the shorts 0x01A0 and 0x000D to BasePacket and builds its
 * extra payload from five constructor values.
 */
package unnamed;

final public class EncodedPacket extends BasePacket {

    private int first = 0;
    private int second = 0;
    private int third = 0;
    private byte flag = 0;
    private int last = 0;

    public EncodedPacket(int first, int second, int third, byte flag, int last) {
        super((short) 0x01A0, (short) 0x000D);
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
        this.last = last;
    }

    /**
     * The write order first, second, third, flag, last fixes the payload layout, so reordering
     * changes what the receiver reads.
     */
    protected final byte[] buildExtra() {
        ByteWriter bb1 = new ByteWriter();

        bb1.writeInt(this.first);
        bb1.writeInt(this.second);
        bb1.writeInt(this.third);
        bb1.writeByte(this.flag);
        bb1.writeInt(this.last);

        return bb1.toByteArray();
    }
}
