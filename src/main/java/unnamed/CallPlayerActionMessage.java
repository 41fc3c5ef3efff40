/*
 * Decodes a call-player action record: two signed bytes, an unsigned one-byte length, then a
 * UTF-16 string of that length, and logs what it read. Only base fields are copied from a source
 * packet.
 */
package unnamed;

import java.io.IOException;

public final class CallPlayerActionMessage extends BasePacket {

    public byte subAction = (byte) -1;
    private byte subActionId;
    public String msgInfo = null;

    public CallPlayerActionMessage() {
    }

    public CallPlayerActionMessage(Packet packet) {
        copyFrom(packet);
    }

    @Override
    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    @Override
    public final Object read(Object object) {
        try {
            ByteReader byteReader = (ByteReader) object;
            subAction = (byte) byteReader.readByte();
            subActionId = (byte) byteReader.readByte();
            // Read unsigned, so the length ranges from 0 to 255 and is never negative.
            short msgLeng = (short) byteReader.readUnsignedByte();
            msgInfo = ByteReader.readUtf16String(byteReader, msgLeng);
            System.out.println("parseCallPlayerAction(),subActionID=" + subActionId + ",msgLeng=" + msgLeng + ",msgInfo:" + msgInfo);
        } catch (IOException eio) {
        }
        return this;
    }
}
