/*
 * Request with codes 123 and 10 whose body, between markLength and patchLength, holds action byte
 * 2, the flag and two zero bytes.
 */
package unnamed;

public final class ToggleReq extends BasePacket{
    private boolean enabled;

    public ToggleReq(boolean enabled) {
        super((short)123, (short)10);
        this.enabled = enabled;
    }

    protected final byte[] buildExtra() {
        ByteWriter writer;
        (writer = new ByteWriter()).markLength();
        int action = 2;
        writer.writeByte(action);
        // true is sent as 1 and false as 0, written as a full little-endian int rather than a
        // byte.
        int value = this.enabled ? 1 : 0;
        writer.writeIntLE(value);
        value = 0;
        writer.writeByte(value);
        value = 0;
        writer.writeByte(value);
        writer.patchLength();
        return writer.toByteArray();
    }
}
