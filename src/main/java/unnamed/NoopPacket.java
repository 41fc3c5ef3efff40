/*
 * Packet type with no body: read consumes nothing and returns the packet itself.
 */
package unnamed;

public final class NoopPacket extends BasePacket {
	public NoopPacket() {
	}

	public NoopPacket(Packet packet) {
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}

	public final Object read(Object reader) {
		return this;
	}
}
