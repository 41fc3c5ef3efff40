/*
 * Reads a status int and, only when it is 0, a width and a height. Otherwise those fields keep
 * their earlier values, which are 0 on a new instance. A read error prints a stack trace and the
 * packet is still returned.
 */
package unnamed;

final public class ResultPacket extends DispatchMessage {

    public int status;
    public int width;
    public int height;

    public ResultPacket() {
    }

    public ResultPacket(Packet packet) {
        super.copyFrom(packet);
    }

    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(Object obj) {
        ByteReader br1 = (ByteReader) obj;

        try {
            this.status = br1.readInt();
            if (this.status == 0) {
                this.width = br1.readInt();
                this.height = br1.readInt();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
