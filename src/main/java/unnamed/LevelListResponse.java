/*
 * Decodes a fixed-layout reply into three levels, three scores, three byte lists and a count;
 * apart from the list bytes, every value is a little-endian int. Each list is stored in a 23-byte
 * slot, and only the first counts[i] bytes of that slot are kept. A 69-byte block at the end is
 * skipped.
 */
package unnamed;

import java.util.Vector;

public final class LevelListResponse extends DispatchMessage {
	public int[] levels = new int[3];
	public int[] scores = new int[3];
	public int count = 0;
	public Vector[] itemLists = new Vector[3];

	public LevelListResponse() {
	}

	public LevelListResponse(Packet packet)
	{
		this();
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet)
	{
		super.copyFrom(packet);
	}

	public final Object read(Object source) {
		ByteReader input = (ByteReader)source;
		try {
			for (byte i = 0; i < 3; ++i) {
				this.levels[i] = input.readIntLE();
			}
			for (byte i = 0; i < 3; ++i) {
				this.scores[i] = input.readIntLE();
			}
			byte[] counts = new byte[3];
			for (byte i = 0; i < 3; ++i) {
				// Each count is narrowed to a byte. A count of 23 or more keeps the whole slot,
				// and zero or a negative count keeps none of it.
				counts[i] = ((byte)input.readIntLE());
			}
			// each list occupies 23 bytes; unused slots are skipped
			for (byte i = 0; i < 3; ++i) {
				this.itemLists[i] = new Vector();
				for (int j = 0; j < 23; ++j) {
					if (j < counts[i])
						this.itemLists[i].addElement(new Byte(input.readByte()));
					else {
						input.skipBytes(1);
					}
				}
			}
			this.count = input.readIntLE();

			input.skipBytes(69);

			return this;
		} catch (Exception ignored) {
		}
		// Unlike the other responses, a failed read returns null instead of this, so callers must
		// check for null.
		return null;
	}
}
