/*
 * Parses a fixed-layout message into private arrays. These are three-entry blocks of names,
 * titles, levels, ranks, scores and counts, followed by four-entry integer, state, card and mark
 * blocks. read takes the fields strictly in order, so inserting or moving one read shifts every
 * later field. Any exception ends the parse, but read still returns this.
 */
package unnamed;

public final class PlayerInfoMsg extends DispatchMessage{
	private byte[] flags5 = new byte[3];
	private byte[][] names = new byte[3][32];
	private byte[][] titles = new byte[3][32];
	private byte[] levels = new byte[3];
	private byte[] ranks = new byte[3];
	private int[][] scores = new int[3][4];
	private int[][] counts = new int[3][4];
	private int[] hands = new int[4];
	private int[] seats = new int[4];
	private int[] bets = new int[4];
	private int[] wins = new int[4];
	private byte[] states = new byte[4];
	private int[] chips = new int[4];
	private int[] losses = new int[4];
	private int[] draws = new int[4];
	private int[] ranksTotal = new int[4];
	private byte[] tags = new byte[3];
	private byte[][] cards = new byte[4][17];
	private byte[][] marks = new byte[4][4];
	
	public PlayerInfoMsg() {
	}
	
	public PlayerInfoMsg(Packet packet) {
		super.copyFrom(packet);
	}
	
	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}
	
	public final Object read(Object source) {
		ByteReader reader = (ByteReader)source;
		
		try {
			// An 8-byte header and one more byte are skipped before the data.
			reader.skipBytes(8L);
			reader.readByte();
			reader.readBytes(this.flags5, 3);

			int i;
			// Each name and title is a raw 32-byte field. The loop bounds here and the literal 3
			// and 4 below must match the declared array sizes.
			for(i = 0; i < this.names.length; ++i) {
				reader.readBytes(this.names[i], 32);
			}
			
			for(i = 0; i < this.titles.length; ++i) {
				reader.readBytes(this.titles[i], 32);
			}
			
			reader.readBytes(this.levels, 3);
			reader.readBytes(this.ranks, 3);
			// Two bytes between the rank bytes and the integer blocks are skipped.
			reader.skipBytes(2L);
			
			int j;
			for(i = 0; i < 3; ++i) {
				for(j = 0; j < 4; ++j) {
					this.scores[i][j] = reader.readIntLE();
				}
			}
			
			for(i = 0; i < 3; ++i) {
				for(j = 0; j < 4; ++j) {
					this.counts[i][j] = reader.readIntLE();
				}
			}
			
			for(i = 0; i < 4; ++i) {
				this.hands[i] = reader.readIntLE();
			}
			
			for(i = 0; i < 4; ++i) {
				this.seats[i] = reader.readIntLE();
			}
			
			for(i = 0; i < 4; ++i) {
				this.bets[i] = reader.readIntLE();
			}
			
			for(i = 0; i < 4; ++i) {
				this.wins[i] = reader.readIntLE();
			}
			
			reader.readBytes(this.states, 4);
			
			for(i = 0; i < 4; ++i) {
				this.chips[i] = reader.readIntLE();
			}
			
			for(i = 0; i < 4; ++i) {
				this.losses[i] = reader.readIntLE();
			}
			
			for(i = 0; i < 4; ++i) {
				this.draws[i] = reader.readIntLE();
			}
			
			for(i = 0; i < 4; ++i) {
				this.ranksTotal[i] = reader.readIntLE();
			}
			reader.readBytes(this.tags, 3);
		
			for(i = 0; i < 4; ++i) {
				reader.readBytes(this.cards[i], 17);
			}
			
			for(i = 0; i < 4; ++i) {
				reader.readBytes(this.marks[i], 4);
			}
			
			return this;
		} catch (Exception e) {
			// After a failure, the arrays past the failing read keep their initial zeros.
			return this;
		}
	}
}
