/*
 * Reads a status int and, only for status 0, a UTF-8 text. A failure prints a stack trace and
 * still returns this, with text left unset.
 */
package unnamed;

public final class StringResultReader extends DispatchMessage {
	public int status;
	public String text;

	public StringResultReader() {
	}

	public StringResultReader(Packet packet) {
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}

	public final Object read(Object reader) {
		ByteReader dis = (ByteReader) reader;
		try {
			status = dis.readInt();
			if (status == 0) {
				text = WmlParser.readUtf8String(dis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
