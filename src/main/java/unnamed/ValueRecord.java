package unnamed;

final public class ValueRecord extends DispatchMessage {
    public int kind;
    public long value;

    public ValueRecord() {
    }

    public ValueRecord(Packet source) {
        super.copyFrom(source);
    }

    protected final void copyFrom(Packet source) {
        super.copyFrom(source);
    }

    public final Object read(Object input) {
        ByteReader reader = (ByteReader) input;

        try {
            this.kind = reader.readInt();
            if (this.kind == '\u0000') {
                this.value = reader.readInt() & 4294967295L;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return this;
    }
}
