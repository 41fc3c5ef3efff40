/*
 * Consumes a fixed payload of six ints and two bytes and keeps none of it, so the reader moves
 * past the block. Any exception ends reading silently, and read always returns this.
 */
package unnamed;

public final class StatusResponse2 extends DispatchMessage {
    public StatusResponse2(final Packet packet) {
        super.copyFrom(packet);
    }

    protected final void copyFrom(final Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(final Object o) {
        final ByteReader byteReader = (ByteReader)o;
        try {
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readByte();
            byteReader.readByte();
        }
        catch (Exception ex) {
        }
        return this;
    }

    public StatusResponse2() {
    }
}
