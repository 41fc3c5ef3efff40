/*
 * Decodes a count-prefixed list of entries from a ByteReader. Each entry is an int, four strings
 * and two ints, of which only the third and fourth strings and the last two ints are kept. All
 * four arrays are sized from the count before any entry is read.
 */
package unnamed;

/**
 * 字符串表记录类，解析服务器返回的名称列表数据包。
 * 每条记录保存两个字符串和两个整数，其余字段读取后丢弃。
 */
public final class StringTableRecord extends ResponseHeaderPacket {
    /** 记录条数 */
    private short count;
    /** 每条记录的第一个保存字符串 */
    private String[] names;
    /** 每条记录的第二个保存字符串 */
    private String[] titles;
    /** 每条记录的第一个保存整数 */
    private int[] values;
    /** 每条记录的第二个保存整数 */
    private int[] flags7;

    public StringTableRecord(Packet o) {
        super.copyFrom(o);
    }

    public StringTableRecord() {
    }

    protected final void copyFrom(Packet o) {
        super.copyFrom(o);
    }

    public final Object read(Object input) {
        ByteReader dataInput = (ByteReader) input;
        try {
            // The count is a single byte, so one packet can hold at most 127 entries.
            count = dataInput.readByte();
            names = new String[count];
            titles = new String[count];
            values = new int[count];
            flags7 = new int[count];
            // A count of zero returns with four empty arrays.
            if (count <= 0) {
                return this;
            }
            for (int i = 0; i < count; i++) {
                dataInput.readInt();
                dataInput.readString();
                names[i] = dataInput.readString();
                titles[i] = dataInput.readString();
                dataInput.readString();
                values[i] = dataInput.readInt();
                flags7[i] = dataInput.readInt();
            }
            return this;
        } catch (Exception ex) {
            // A read failure still returns this record, so slots after the failing entry stay null
            // or 0.
            return this;
        }
    }
}
