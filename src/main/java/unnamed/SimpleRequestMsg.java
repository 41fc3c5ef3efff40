/*
 * Builds an outgoing packet, created with 949 and 10, whose extra block holds four ints between
 * markLength and patchLength: the packet id counter, the key code, the constant 173 and the
 * constructor's type.
 */
package unnamed;

public final class SimpleRequestMsg extends BasePacket {
    private int type3;

    public SimpleRequestMsg(int type3) {
        super((short) 949, (short) 10);
        this.withHeader = true;
        this.type3 = type3;
    }

    protected final byte[] buildExtra() {
        ByteWriter writer;
        (writer = new ByteWriter()).markLength();
        writer.writeInt(Packet.nextId);
        // A negative key code has 256 added, so -1 is sent as 255.
        writer.writeInt(GameConfig.keyCode < 0 ? GameConfig.keyCode + 256 : GameConfig.keyCode);
        writer.writeInt(173);
        writer.writeInt(this.type3);
        writer.patchLength();
        return writer.toByteArray();
    }
}
