/*
 * Decodes a status int. Only when the status is 0 does it then read a count and, for each entry,
 * an id, x, y, size and UTF-8 name into parallel arrays.
 */
package unnamed;

public final class NameListReader extends DispatchMessage {
	public int status;
	public int[] ids;
	public int[] xs;
	public int[] ys;
	public int[] sizes;
	public String[] names;

	public NameListReader() {
	}

	public NameListReader(Packet packet) {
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
				// A negative count makes the array allocation throw, and the catch absorbs it,
				// leaving the arrays null.
				int cnt = dis.readShort();
				ids = new int[cnt];
				xs = new int[cnt];
				ys = new int[cnt];
				sizes = new int[cnt];
				names = new String[cnt];
				for (short i = 0; i < cnt; ++i) {
					ids[i] = dis.readInt();
					xs[i] = dis.readInt();
					ys[i] = dis.readInt();
					sizes[i] = dis.readInt();
					names[i] = WmlParser.readUtf8String(dis);
				}
			}
		} catch (Exception e) {
			// empty catch block
		}
		// Any read failure is swallowed, so a truncated body still returns this, with later slots
		// at their defaults.
		return this;
	}
}
