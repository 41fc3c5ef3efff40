/*
 * Builds a header-enabled request whose body is a length-marked block holding only the current
 * Packet.nextId. The two shorts go to the BasePacket constructor.
 */
package unnamed;

public final class ServerRequestPacket extends BasePacket
{
	public ServerRequestPacket() {
        super((short)941, (short)10);
        this.withHeader = true;
    }
	
	protected final byte[] buildExtra() {
		final ByteWriter byteWriter;
        (byteWriter = new ByteWriter()).markLength();
        byteWriter.writeInt(Packet.nextId);
        byteWriter.patchLength();
        return byteWriter.toByteArray();
	}
}
