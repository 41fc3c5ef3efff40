/*
 * Reads one int from the body into value. A read failure prints the stack trace and leaves value
 * as it was.
 */
package unnamed;

public final class IntMessage extends DispatchMessage {

    public int value;

    public IntMessage() {
    }

    public IntMessage(Packet packet) {
        copyFrom(packet);
    }

    @Override
    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    @Override
    public final Object read(Object object) {
        ByteReader byteReader = (ByteReader) object;
        try {
            value = (int) byteReader.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
