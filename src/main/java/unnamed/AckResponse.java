/*
 * Reads a message by consuming one byte from the ByteReader and ignoring any exception, returning
 * itself either way.
 */
package unnamed;

public final class AckResponse extends DispatchMessage {
	public AckResponse() {
	}
	
	public AckResponse(Packet src) {
		super.copyFrom(src);
	}
	
	protected final void copyFrom(Packet src) {
		super.copyFrom(src);
	}
	
	public final Object read(Object in) {
		ByteReader r = (ByteReader) in;
		try {
			r.readByte();
		} catch (Exception ignored) {
		}
		return this;
	}
}
