/*
 * Outgoing packet with header values 415 and 10 whose body is a short type followed either by the
 * code or by a zero length.
 */
package unnamed;

public final class VerifyCodePacket extends BasePacket {
	private short type4 = 0;
	private String verifyCode = null;

	public VerifyCodePacket(short type, String code) {
		super((short) 415, (short) 10);
		type4 = type;
		verifyCode = code;
	}

	protected final byte[] buildExtra() {
		ByteWriter bw = new ByteWriter();
		bw.writeShort(type4);
		// Type 0 sends the char count and then one byte per char. writeByte keeps only the low 8
		// bits, so a char above 255 loses its high byte. Any other type sends just a length of 0.
		if (type4 == 0) {
			char[] carr = new char[verifyCode.length()];
			verifyCode.getChars(0, verifyCode.length(), carr, 0);
			bw.writeShort((short) carr.length);
			for (int j = 0; j < carr.length; ++j) {
				bw.writeByte(carr[j]);
			}
			System.out.println(new StringBuffer().append("sending verify code: write ")
					.append((short) carr.length).append(" bytes").toString());
		} else {
			bw.writeShort(0);
			System.out.println("refresh verify code ...");
		}
		return bw.toByteArray();
	}
}
