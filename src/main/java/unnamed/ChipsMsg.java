package unnamed;

public final class ChipsMsg extends BasePacket {
    private int valueA;
    private int valueB;
    private int valueC;
    private int valueD;
    private int valueE;

    /**
     * Builds message 940 with subtype 10 carrying five ints in order.
     */
    public ChipsMsg(int i, int i2, int i3, int i4, int i5) {
        super((short) 940, (short) 10);
        this.withHeader = true;
        this.valueA = i;
        this.valueB = i2;
        this.valueC = i3;
        this.valueD = i4;
        this.valueE = i5;
        this.withHeader = true;
    }

    protected final byte[] buildExtra() {
        ByteWriter buf = new ByteWriter();
        // Reserves a length slot that patchLength fills once all five ints are written.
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
