/*
 * A message carrying one text. read skips six bytes, then passes the reader and a short read from
 * it to readUtf16String. On an IOException the error is printed and text keeps its previous value,
 * which starts as the empty string.
 */
package unnamed;

import java.io.IOException;

public final class StringMsg extends BasePacket {
    public String text;

    public StringMsg() {
        super();
        this.text = "";
    }

    public StringMsg(Packet packet) {
        this();
        super.copyFrom(packet);
    }

    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(Object source) {
        ByteReader reader = (ByteReader) source;

        try {
            reader.skipBytes(6L);
            this.text = ByteReader.readUtf16String(reader, reader.readShort());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }
}
