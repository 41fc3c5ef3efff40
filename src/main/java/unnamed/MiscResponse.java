/*
 * Decodes the reconnect table-state reply from a ByteReader into public fields that the table
 * screen reads once read returns. The constructor takes the packet's common part, and read then
 * fills the fields in one fixed pass, so the order of reads must match the wire layout exactly.
 * Each loop over three runs once per server seat and interleaves that seat's values.
 */
package unnamed;

import java.util.Vector;

/**
 * The table's state after a reconnect (reply 127, sub-id 57), in the order LandlordTable.applyGameState
 * takes it. Per-seat arrays are indexed by the server's seat. A card list is a byte count, then the
 * cards.
 */
public final class MiscResponse extends DispatchMessage {
	public byte phase;
	public int timeout;
	public boolean[] readyFlags = new boolean[3];
	public boolean[] offlineFlags = new boolean[3];
	public int[] bidStates = new int[3];
	public byte firstBidder;
	public Vector[] shownCards = new Vector[3];
	public boolean[] trusteeFlags = new boolean[3];
	public byte landlordSeat;
	public byte currentSeat;
	public int multiplier;
	public byte[] bottomCards = new byte[3];
	public byte[] cardCounts = new byte[3];
	public byte[] handCards;
	public Vector[] playedCards = new Vector[3];

	public MiscResponse(Packet packet) {
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}

	/**
	 * Returns this even when a read fails: the exception is printed, the fields read so far stay,
	 * and the rest keep their defaults.
	 */
	public final Object read(Object data) {
		ByteReader reader = (ByteReader) data;
		try {
			this.phase = reader.readByte();
			this.timeout = reader.readInt();
			for (int i = 0; i < 3; ++i) {
				this.readyFlags[i] = reader.readByte() != 0;
				this.offlineFlags[i] = reader.readByte() != 0;
				this.bidStates[i] = reader.readInt();
			}
			this.firstBidder = reader.readByte();
			for (int i = 0; i < 3; ++i) {
				this.shownCards[i] = readCards(reader);
				this.trusteeFlags[i] = reader.readByte() != 0;
			}
			this.landlordSeat = reader.readByte();
			this.currentSeat = reader.readByte();
			this.multiplier = reader.readInt();
			for (int i = 0; i < 3; ++i) {
				this.bottomCards[i] = reader.readByte();
				this.cardCounts[i] = reader.readByte();
			}
			// The hand is read like the other card lists, then unboxed into a plain byte array.
			Vector hand = readCards(reader);
			this.handCards = new byte[hand.size()];
			for (int i = 0; i < this.handCards.length; ++i) {
				this.handCards[i] = ((Byte) hand.elementAt(i)).byteValue();
			}
			for (int i = 0; i < 3; ++i) {
				this.playedCards[i] = readCards(reader);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	private static Vector readCards(ByteReader reader) throws Exception {
		Vector cards = new Vector();
		// The count is a signed byte, so a zero or negative count gives an empty list.
		for (int n = reader.readByte(); n > 0; --n) {
			cards.addElement(new Byte(reader.readByte()));
		}
		return cards;
	}
}
