package unnamed;

import java.io.IOException;

public final class ByteArrayMsg extends DispatchMessage {
    private byte[] data = null;

    public ByteArrayMsg(Packet packet) {
        copyFrom(packet);
    }

    public final Object read2(Object obj) {
        try {
            ByteReader dis = (ByteReader) obj;
            // The length is a signed byte, so a value above 127 is negative and the array
            // allocation throws.
            byte len = dis.readByte();
            dis.readByte();
            this.data = new byte[len];
            for (byte i = 0; i < len; i++) {
                this.data[i] = dis.readByte();
            }
            return this;
        } catch (IOException e) {
            return null;
        }
    }
}
