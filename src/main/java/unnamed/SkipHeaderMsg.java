/*
 * On read, skips 11 bytes and consumes one more without storing anything. It returns itself, or
 * null if that last byte is missing.
 */
package unnamed;

import java.io.IOException;

public final class SkipHeaderMsg extends DispatchMessage {
    public SkipHeaderMsg(Packet packet) {
        copyFrom(packet);
    }

    public final Object read(Object obj) {
        try {
            ByteReader dis = (ByteReader) obj;
            dis.skipBytes(11);
            dis.readByte();
            return this;
        } catch (IOException e) {
            return null;
        }
    }
}
