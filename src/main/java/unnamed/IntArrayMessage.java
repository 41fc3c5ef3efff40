/*
 * Decodes a little-endian int array whose count is the second of three leading ints, followed by
 * one skipped byte.
 */
package unnamed;

public final class IntArrayMessage extends DispatchMessage {

    private int[] values = null;

    public IntArrayMessage() {
    }

    public IntArrayMessage(Packet packet) {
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
            int count = byteReader.readIntLE();
            byteReader.readIntLE();
            byteReader.readByte();
            // The count must fit in the remaining bytes at 4 bytes per int: with 12 bytes left at
            // most 3 are accepted. A negative or oversized count leaves values null.
            if (count < 0 || count > byteReader.available() / 4) {
                return this;
            }
            values = new int[count];
            for (int i = 0; i < count; i++) {
                values[i] = byteReader.readIntLE();
            }
        } catch (Exception e) {
        }
        return this;
    }
}
