/*
 * Decodes a message carrying an on/off flag and a level. read takes a ByteReader, fills both
 * fields from two little-endian ints and returns itself, or returns null if reading throws.
 */
package unnamed;

/**
 * 旗标数据类，解析服务器返回的旗标数据包。
 * 包含旗标启用状态（enabled）和旗标级别（level）字段。
 */
public final class FlagRecord extends DispatchMessage {
    /** 是否启用该旗标功能 */
    public boolean enabled;
    /** 旗标级别，初值为 -1 */
    public byte level;

    public FlagRecord(Packet packet) {
        enabled = false;
        level = -1;
        super.copyFrom(packet);
    }

    public FlagRecord() {
        enabled = false;
        level = -1;
    }

    protected final void copyFrom(Packet o) {
        super.copyFrom(o);
    }

    public final Object read(Object input) {
        ByteReader di = (ByteReader) input;
        try {
            // Only an int of exactly 1 enables the flag, and any other value disables it. The
            // level keeps just the low byte of the second int.
            enabled = di.readIntLE() == 1;
            level = (byte) di.readIntLE();
            return this;
        } catch (Exception ex) {
            // The fields may already be partly overwritten when this null is returned.
            return null;
        }
    }
}
