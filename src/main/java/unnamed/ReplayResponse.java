/*
 * Decodes a response from a ByteReader: a short result code, and only when it is zero, six shorts,
 * that many player entries, two length-prefixed UTF-16 strings and an optional per-entry int
 * block. A nonzero code or a negative count clears ok; an IOException stops parsing silently,
 * keeping the fields already read.
 */
package unnamed;

import java.io.IOException;

public final class ReplayResponse extends BasePacket {
	public boolean ok = true;
	private short resultCode = 0;
	private short entryCount = 0;
	public short gameId = -1;
	public short roomId = -1;
	public short mapId = -1;
	public short startTime = -1;
	public short duration = -1;
	public Player2[] entries = null;
	public String title = null;
	public String note = null;
	private short titleLength = 0;
	private short noteLength = 0;
	
	public ReplayResponse() {
	}
	
	public ReplayResponse(Packet src) {
		super.copyFrom(src);
	}
	
	protected final void copyFrom(Packet src) {
		super.copyFrom(src);
	}
	
	public final Object read(Object in) {
		ByteReader src = (ByteReader) in;
		try {
			this.resultCode = src.readShort();
			System.out.println(new StringBuffer().append("parseReplay.result:").append(this.resultCode).toString());
			if (this.resultCode == 0) {
				this.gameId = src.readShort();
				this.roomId = src.readShort();
				this.mapId = src.readShort();
				this.startTime = src.readShort();
				this.duration = src.readShort();
				this.entryCount = src.readShort();
				// A negative count cannot size the array, so parsing stops here with ok false and
				// entries still null.
				if (this.entryCount < 0) {
					this.ok = false;
					return this;
				}
				this.entries = new Player2[this.entryCount];
				for (int i = 0; i < this.entryCount; i++) {
					this.entries[i] = ByteReader.readGamePlayer(src);
				}
				this.titleLength = src.readShort();
				// A length of zero or less leaves title null instead of reading a string.
				if (this.titleLength > 0) {
					this.title = ByteReader.readUtf16String(src, this.titleLength);
				}
				this.noteLength = src.readShort();
				if (this.noteLength > 0) {
					this.note = ByteReader.readUtf16String(src, this.noteLength);
				}
				// optional trailing block tagged 16
				if (src.available() > 0 && src.readByte() == 16) {
					for (int i = 0; i < this.entryCount; i++) {
						this.entries[i].setDouDouUnsigned(src.readInt());
					}
				}
			} else {
				this.ok = false;
			}
		} catch (IOException e) {
		}
		return this;
	}
}
