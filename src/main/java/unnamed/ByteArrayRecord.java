package unnamed;

import java.io.IOException;

final public class ByteArrayRecord extends DispatchMessage {
    private byte[] data = null;

    public ByteArrayRecord(Packet source) {
        this.copyFrom(source);
    }

    public final Object read2(Object input) {
        try {
            ByteReader reader = (ByteReader) input;
            reader.readByte();
            // The length is a signed byte, so a value of 128 or more reads as negative and new
            // byte[size] throws. The byte read before it is discarded.
            byte size = reader.readByte();
            this.data = new byte[size];

            for (byte i = 0; i < size; ++i) {
                this.data[i] = reader.readByte();
            }

            return this;
        } catch (IOException ex) {
            return null;
        }
    }
}
