/*
 * Decodes a fixed-layout little-endian state message into public fields. read resets every field,
 * skips 13 ints, takes chipsTotal, skips 8 more, then reads three card ids, three card counts,
 * bets, pot and the folded flag, and reads the rest only to move past them. Any exception is
 * swallowed, so fields read before it keep their values and the others stay at their reset
 * defaults.
 */
package unnamed;

public final class GameStateResponse extends DispatchMessage {
	public int[] cardIds = new int[3];

	public int[] cardCounts = new int[3];

	public int bets = 0;

	public int pot = 0;

	public boolean folded = false;

	public int chipsTotal = 0;

	public int roundNumber = 0;

	public int dealerSeat = 0;

	public int actionCount = 0;

	public GameStateResponse() {
	}

	public GameStateResponse(Packet packet) {
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}

	public final Object read(Object data) {
		ByteReader reader = (ByteReader) data;
		// Resetting first means a reused instance never keeps values from an earlier message when
		// a read stops partway.
		this.cardIds = new int[3];
		this.cardCounts = new int[3];
		this.bets = 0;
		this.pot = 0;
		this.folded = false;
		this.roundNumber = 0;
		this.actionCount = 0;
		this.dealerSeat = 0;
		this.chipsTotal = 0;

		try {
			// Thirteen ints, 52 bytes, come before chipsTotal.
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			chipsTotal = reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();
			reader.readIntLE();

			byte i;
			for (i = 0; i < 3; ++i) {
				cardIds[i] = reader.readIntLE();
			}

			for (i = 0; i < 3; ++i) {
				cardCounts[i] = reader.readIntLE();
			}

			bets = reader.readIntLE();
			pot = reader.readIntLE();
			reader.readIntLE();
			// Only the exact value 1 counts as folded; 2 or any other value reads as false.
			folded = reader.readIntLE() == 1;
			reader.readIntLE();
			reader.readByte();
			reader.readByte();
			reader.readByte();
			reader.readByte();
			reader.readIntLE();
			reader.readIntLE();
		} catch (Exception e) {
		}

		return this;
	}
}
