/*
 * Decodes a nickname from a fixed 256-byte block and a signature from the following 128-byte
 * block, both as GB2312 text.
 */
package unnamed;

public final class UserInfoResponse extends DispatchMessage {
	public String nickname = null;

	public String signature = null;

	public UserInfoResponse() {
	}

	public UserInfoResponse(Packet packet) {
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}

	public final Object read(Object data) {
		ByteReader reader = (ByteReader) data;
		try {
			byte[] buffer = new byte[256];
			reader.readBytes(buffer, buffer.length);
			this.nickname = WmlParser.decodeString(buffer, "GB2312");
			buffer = new byte[128];
			reader.readBytes(buffer, buffer.length);
			this.signature = WmlParser.decodeString(buffer, "GB2312");
			return this;
		} catch (Exception e) {
			// Any failure while reading makes read return null instead of this, so callers must
			// check the result.
			return null;
		}
	}
}
