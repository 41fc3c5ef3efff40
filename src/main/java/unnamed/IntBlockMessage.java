/*
 * Reads a fixed block of 14 little-endian ints (56 bytes): one skipped, eight kept in values and
 * five trailing ones skipped. A short read is swallowed and leaves values partly filled.
 */
package unnamed;

public final class IntBlockMessage extends DispatchMessage {

    private int[] values = null;

    public IntBlockMessage() {
    }

    public IntBlockMessage(Packet packet) {
        copyFrom(packet);
    }

    @Override
    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    @Override
    public final Object read(Object object) {
        ByteReader byteReader = (ByteReader) object;
        try {
            byteReader.readIntLE();
            values = new int[8];
            for (int i = 0; i < 8; i++) {
                values[i] = byteReader.readIntLE();
            }
            byteReader.readIntLE();
            byteReader.readIntLE();
            byteReader.readIntLE();
            byteReader.readIntLE();
            byteReader.readIntLE();
        } catch (Exception e) {
        }
        return this;
    }
}
