/*
 * A dispatch message carrying one byte: read takes a little-endian int and keeps only its low
 * eight bits, so 0x1FF is stored as -1.
 */
package unnamed;

public final class ByteValueMsg extends DispatchMessage {
    public byte value = 0;

    public ByteValueMsg() {
    }

    public ByteValueMsg(Packet packet) {
        super.copyFrom(packet);
    }

    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(Object source) {
        ByteReader reader = (ByteReader) source;

        try {
            this.value = (byte) reader.readIntLE();
            return this;
        } catch (Exception e) {
            // A failed read yields null here rather than this message.
            return null;
        }
    }
}
