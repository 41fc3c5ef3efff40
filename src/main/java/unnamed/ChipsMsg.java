/*
 * Builds an outgoing packet, constructed with the codes 940 and 10, that carries five ints.
 * `buildExtra` must call `markLength` before the writes and `patchLength` after them, so the
 * length field covers the five values written in field order.
 */
package unnamed;

public final class ChipsMsg extends BasePacket {
    private int valueA;
    private int valueB;
    private int valueC;
    private int valueD;
    private int valueE;

    public ChipsMsg(int valueA, int valueB, int valueC, int valueD, int valueE) {
        super((short) 940, (short) 10);
        this.withHeader = true;
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
        this.valueD = valueD;
        this.valueE = valueE;
        this.withHeader = true;
    }

    protected final byte[] buildExtra() {
        ByteWriter buf = new ByteWriter();
        buf.markLength();
        buf.writeInt(this.valueA);
        buf.writeInt(this.valueB);
        buf.writeInt(this.valueC);
        buf.writeInt(this.valueD);
        buf.writeInt(this.valueE);
        buf.patchLength();
        return buf.toByteArray();
    }
}
