/*
 * A message whose read consumes no bytes and simply returns itself.
 */
package unnamed;

public final class NoOpMsg extends DispatchMessage {
    public NoOpMsg(Packet packet) {
        copyFrom(packet);
    }

    public final Object read(Object obj) {
        return this;
    }
}
