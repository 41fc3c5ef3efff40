package unnamed;

public final class DataReader extends DispatchMessage {

    private byte[] buffer;  // read buffer for ByteReader data

    public DataReader() { }

    /**
     * Creates a reader initialised from the given packet.
     */
    public DataReader(Packet src) {
        super.copyFrom(src);
    }

    protected final void copyFrom(Packet src) {
        super.copyFrom(src);
    }

    /**
     * Parse inbound data. Skips two header values from the ByteReader, then reads up to
     * 512 bytes of data and trims the result.
     *
     * @param obj ByteReader containing the packet body
     * @return this
     */
    public final Object read(Object obj) {
        ByteReader reader = (ByteReader) obj;
        try {
            reader.readByte(); // Skip first header value
            reader.readByte(); // Skip second header value
            // A fixed 512-byte buffer is read after the two header bytes. Any exception is
            // swallowed and the reader is still returned.
            buffer = new byte[0x200];
            reader.readBytes(buffer, buffer.length);
            new String(buffer).trim();
        } catch (Exception ex) {
            // Parsing failure is ignored
        }
        return this;
    }
}
