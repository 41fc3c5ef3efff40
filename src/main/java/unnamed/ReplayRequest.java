/*
 * Builds a header-flagged packet whose extra bytes wrap Packet.nextId as one int between
 * markLength and patchLength.
 */
package unnamed;

public final class ReplayRequest extends BasePacket {
	public ReplayRequest() {
		super((short) 946, (short) 10);
		this.withHeader = true;
	}
	
	protected final byte[] buildExtra() {
		ByteWriter out = new ByteWriter();
		out.markLength();
		out.writeInt(Packet.nextId);
		out.patchLength();
		return out.toByteArray();
	}
}
