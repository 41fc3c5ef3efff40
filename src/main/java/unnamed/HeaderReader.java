/*
 * Consumes a fixed header from a ByteReader, skipping four bytes and reading three more without
 * storing any of them, and returns this even when reading throws.
 */
package unnamed;

public final class HeaderReader extends DispatchMessage
{
    public HeaderReader() {
    }

    public HeaderReader(final Packet packet) {
        super.copyFrom(packet);
    }

    protected final void copyFrom(final Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(final Object o) {
        final ByteReader byteReader;
        final ByteReader reader = byteReader = (ByteReader)o;
        try {
            reader.skipBytes(4L);
            reader.readByte();
            reader.readByte();
            byteReader.readByte();
            return this;
        }
        catch (Exception ex) {
            return this;
        }
    }
}
