/*
 * Decodes a room-settings reply of seven little-endian ints. Only the first (as a flag) and the
 * fifth (as giveCardTime) are kept; the others are read just to keep the position in the stream.
 */
package unnamed;

public final class RoomSettingResponse extends DispatchMessage {
	private boolean roomSetting = false;
	/**
	 * Stays -1 if reading fails before the fifth int is reached.
	 */
	private int giveCardTime = -1;

	public RoomSettingResponse() {
	}

	public RoomSettingResponse(Packet packet)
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
			int value = input.readIntLE();
			// Any positive value turns the setting on; zero or a negative value turns it off.
			if (value > 0) {
				this.roomSetting = true;
			} else
				this.roomSetting = false;
			input.readIntLE();
			input.readIntLE();
			input.readIntLE();

			this.giveCardTime = input.readIntLE();
			input.readIntLE();
			input.readIntLE();

			System.out.println("roomSetting=" + this.roomSetting + ",giveCardTime=" + this.giveCardTime);
		} catch (Exception ignored) {
		}
		return this;
	}
}
