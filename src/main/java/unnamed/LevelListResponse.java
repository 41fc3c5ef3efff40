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

	/**
	 * Returns null on any read error, unlike the other decoders, which return themselves.
	 */
	public final Object read2(Object source) {
		ByteReader input = (ByteReader)source;
		try {
			for (byte b1 = 0; b1 < 3; ++b1) {
				this.levels[b1] = input.readIntLE();
			}
			for (byte b1 = 0; b1 < 3; ++b1) {
				this.scores[b1] = input.readIntLE();
			}
			byte[] counts = new byte[3];
			for (byte b2 = 0; b2 < 3; ++b2) {
				// Counts above 23 keep only 23 items; zero or negative counts skip the whole
				// block.
				counts[b2] = ((byte)input.readIntLE());
			}
			// each list occupies 23 bytes; unused slots are skipped
			for (byte b2 = 0; b2 < 3; ++b2) {
				this.itemLists[b2] = new Vector();
				for (int i2 = 0; i2 < 23; ++i2) {
					if (i2 < counts[b2])
						this.itemLists[b2].addElement(new Byte(input.readByte()));
					else {
						input.skipBytes(1);
					}
				}
			}
			this.count = input.readIntLE();

			// Skips a fixed trailing block.
			input.skipBytes(69);

			return this;
		} catch (Exception ignored) {
		}
		return null;
	}
}
