package unnamed;

import java.io.IOException;

final public class ByteArrayRecord extends DispatchMessage {
    private byte[] data = null;

    public ByteArrayRecord(Packet source) {
        this.copyFrom(source);
    }

    public final Object read(Object input) {
        try {
            ByteReader reader = (ByteReader) input;
            reader.readByte();
            // The length is an unsigned byte, so values of 128 up to 255 are read as such.
            // The byte read before it is discarded.
            int size = reader.readByte() & 0xFF;
            this.data = new byte[size];

            for (int i = 0; i < size; ++i) {
                this.data[i] = reader.readByte();
            }

            return this;
        } catch (IOException ex) {
            return null;
        }
    }
}
