/*
 * Reads three bytes from the reader and ignores them. It returns itself even when the read fails,
 * so the message holds only what copyFrom takes from the packet.
 */
package unnamed;

public final class EmptyAckMsg extends DispatchMessage{
	public EmptyAckMsg() {
	}

	public EmptyAckMsg(Packet packet) {
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}

	public final Object read(Object source) {
		ByteReader reader = (ByteReader)source;

		try {
			reader.readByte();
			reader.readByte();
			reader.readByte();
			return this;
		} catch (Exception e) {
			return this;
		}
	}
}
