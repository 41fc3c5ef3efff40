/*
 * Outgoing packet with header values 124 and 10. Its body is a short length followed by the text
 * as UTF-16 big-endian with a byte-order mark.
 */
package unnamed;

public final class TextPacket extends BasePacket {
	private String text;

	public TextPacket(String str) {
		super((short) 124, (short) 10);
		text = str;
	}

	protected final byte[] buildExtra() {
		ByteWriter kew = new ByteWriter();
		char[] carr = new char[text.length()];
		text.getChars(0, text.length(), carr, 0);
		// The length counts the two mark bytes plus two per char, so "ab" gives 2 + 4 = 6.
		int totalLen = 2 + 2 * carr.length;
		kew.writeShort((short) totalLen);
		kew.writeByte(-2);
		kew.writeByte(-1);
		byte[] infoByte = new byte[2 * carr.length];
		int i = 0;
		for (char ch : carr) {
			short sv = (short) ch;
			// Each char is written high byte first, matching the FE FF mark.
			infoByte[i << 1] = (byte) (sv >> 8);
			infoByte[(i << 1) + 1] = (byte) sv;
			++i;
		}
		kew.writeBytes(infoByte);
		return kew.toByteArray();
	}
}
