/*
 * Parses a message holding an int code followed by a fixed 256-byte text field decoded as GB2312.
 */
package unnamed;

public final class TextMessage2 extends DispatchMessage
{
    public int gCode;
    public String gData;

    public TextMessage2() {
    }

    public TextMessage2(final Packet packet) {
        super.copyFrom(packet);
    }

    protected final void copyFrom(final Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(final Object o) {
        final ByteReader reader = (ByteReader)o;
        try {
            this.gCode = reader.readIntLE();
            final byte[] array;
            // The full 256-byte field is read before any decoding.
            reader.readBytes(array = new byte[256], array.length);
            this.gData = WmlParser.decodeString(array, "GB2312");
            return this;
        }
        catch (Exception ex) {
            // Unlike a successful read, any failure returns null, so callers must check the
            // result.
            ex.printStackTrace();
            return null;
        }
    }
}
