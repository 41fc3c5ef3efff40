/*
 * Parses the common header of a response frame from a ByteReader and keeps its command flags,
 * result id and sub-result id, which copyFrom copies from another packet. The frame must open with
 * flag 2, followed by a length, a protocol version, a version and a length-prefixed block that is
 * skipped. Each parse is logged to standard output.
 */
package unnamed;

public class ResponseHeaderPacket extends Packet {

    private short resultId;
    private short subResultId;

    protected void copyFrom(Packet packet) {
        // A null source leaves this header unchanged; the command id is copied from any packet.
        if (packet == null) return;
        flags = packet.flags;
        if (packet instanceof ResponseHeaderPacket) {
            ResponseHeaderPacket response = (ResponseHeaderPacket) packet;
            this.resultId = response.resultId;
            this.subResultId = response.subResultId;
        }
    }

    public Object read(Object obj) {
        ByteReader br1 = (ByteReader) obj;

        try {
            final byte startFlag = br1.readByte();
            // Any other first byte is logged and the method returns at once, with fields unchanged
            // and one byte consumed.
            if (2 != startFlag) {
                System.out.println(new StringBuffer().append("  >>[error] unpackage no startFlag ! flag=").append(startFlag).toString());
                return this;
            }
            final int packageLength = br1.readInt();
            final short protocolVer = br1.readShort();
            final int version = br1.readInt();
            int len;
            if ((len = br1.readInt()) > 0) {
                // Skips the block in chunks through a buffer of at most 1024 bytes, so len 2500
                // reads 1024, 1024, then 452. A length of 0 or less skips nothing.
                byte fr[] = new byte[Math.min(len, 1024)];
                while (len > 0) {
                    int n = Math.min(len, fr.length);
                    br1.readBytes(fr, n);
                    len -= n;
                }
            }
            this.flags = br1.readShort();
            this.resultId = br1.readShort();
            this.subResultId = br1.readShort();
            // Marks the reader just past the header, where the body begins.
            br1.mark();
            System.out.println(new StringBuffer().append("[unpackage]CMD= 0x").append(Integer.toHexString(flags)).append("(").append(flags).append(")").append("flag=").append(startFlag).append(",protocolVer=").append(protocolVer).append(",packageLength=").append(packageLength).append(",version=").append(version).append(",resultID=").append(resultId).append(",subResultID=").append(subResultId).toString());
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("  >>execute err=").append(e).toString());
        }
        return this;
    }
}
