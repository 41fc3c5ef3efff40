/*
 * A dispatch message whose read discards its body: it skips four bytes and one little-endian int,
 * swallows any read error and returns itself.
 */
package unnamed;

public final class AckMsg extends DispatchMessage {
    public AckMsg() {
    }

    public AckMsg(Packet packet) {
        super.copyFrom(packet);
    }

    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(Object source) {
        ByteReader reader = (ByteReader) source;

        try {
            reader.skipBytes(4L);
            reader.readIntLE();
        } catch (Exception e) {
        }

        return this;
    }
}
