package unnamed;

public final class HeaderReader2 extends DispatchMessage {
	public HeaderReader2() { }
	
	public HeaderReader2(Packet p) {
		super();
		super.copyFrom(p);
	}
	
	protected final void copyFrom(Packet p) {
		super.copyFrom(p);
	}
	
	/**
	 * Reads past 8 bytes and then two single bytes without keeping their values; read errors are
	 * swallowed and this object is still returned.
	 */
	public final Object read(Object o) {
		final ByteReader r = (ByteReader) o;
		try {
			// skip the leading 8 bytes, then consume two more values
			r.skipBytes(8);
			r.readByte();
			r.readByte();
		} catch (Exception e) {}
		return this;
	}
} // class HeaderReader2
