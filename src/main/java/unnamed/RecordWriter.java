package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Writes tagged fields, big-endian. Each field starts with one head byte, tag << 4 | type, then:
 * BYTE 1 byte, SHORT 2, INT 4, STRING u16 length + UTF-8, BYTES i32 length + bytes, LIST i32
 * count + each element as a field with tag 0, RECORD the record's fields then
 * an END head (0x07).
 */
public final class RecordWriter {
    static final int BYTE = 0;
    static final int SHORT = 1;
    static final int INT = 2;
    static final int STRING = 3;
    static final int BYTES = 4;
    static final int LIST = 5;
    static final int RECORD = 6;
    static final int END = 7;

    private final ByteWriter out = new ByteWriter();

    /**
     * The tag must be 0 to 15 and the type 0 to 7 so that both fit in the one head byte the reader
     * splits.
     */
    final void head(int tag, int type) {
        out.writeByte(tag << 4 | type);
    }

    public final void write(byte value, int tag) {
        head(tag, BYTE);
        out.writeByte(value);
    }

    public final void write(short value, int tag) {
        head(tag, SHORT);
        out.writeShort(value);
    }

    public final void write(int value, int tag) {
        head(tag, INT);
        out.writeInt(value);
    }

    // null is written as an empty string
    public final void write(String value, int tag) throws IOException {
        byte[] bytes = (value == null ? "" : value).getBytes("UTF-8");
        head(tag, STRING);
        // The reader takes this length as unsigned 16 bits, so the encoded text must stay under
        // 65536 bytes.
        out.writeShort(bytes.length);
        out.writeBytes(bytes);
    }

    public final void write(byte[] value, int tag) {
        head(tag, BYTES);
        out.writeInt(value.length);
        out.writeBytes(value);
    }

    // Elements may be records, strings or Integer values.
    public final void write(Vector value, int tag) throws IOException {
        head(tag, LIST);
        out.writeInt(value.size());
        for (int i = 0; i < value.size(); i++) {
            Object o = value.elementAt(i);
            if (o instanceof Record) {
                // Elements get tag 0, which RecordReader requires when it reads a list.
                write((Record) o, 0);
            } else if (o instanceof String) {
                write((String) o, 0);
            } else {
                // Anything else must be an Integer, or the cast throws.
                write(((Integer) o).intValue(), 0);
            }
        }
    }

    public final void write(Record value, int tag) throws IOException {
        head(tag, RECORD);
        value.writeTo(this);
        // The end mark lets a reader skip the fields it does not ask for.
        head(0, END);
    }

    public final byte[] toByteArray() {
        return out.toByteArray();
    }
}
