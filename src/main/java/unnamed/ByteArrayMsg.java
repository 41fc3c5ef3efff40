package unnamed;

import java.io.IOException;

public final class ByteArrayMsg extends DispatchMessage {
    private byte[] data = null;

    public ByteArrayMsg(Packet packet) {
        copyFrom(packet);
    }

    public final Object read(Object obj) {
        try {
            ByteReader dis = (ByteReader) obj;
            // The length is read as an unsigned byte, so values up to 255 are allowed.
            int len = dis.readByte() & 0xFF;
            dis.readByte();
            this.data = new byte[len];
            for (int i = 0; i < len; i++) {
                this.data[i] = dis.readByte();
            }
            return this;
        } catch (IOException e) {
            return null;
        }
    }
}
