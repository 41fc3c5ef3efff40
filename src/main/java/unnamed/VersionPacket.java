/*
 * Message subtype carrying one version short that starts at 0.
 */
package unnamed;

final public class VersionPacket extends Message {

    public short version = 0;

    public VersionPacket() {
    }
}
