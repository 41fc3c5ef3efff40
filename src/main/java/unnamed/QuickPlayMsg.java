/*
 * Parses a reply that starts with a result short. Only result 0 goes on to read the zone, room
 * server, room, table and seat ids, the players, the zone and room names, and an optional block of
 * extra per-player data. Every id defaults to -1, so a non-zero result leaves them unset. The
 * outcome is printed to standard output.
 */
package unnamed;

import java.io.IOException;

public final class QuickPlayMsg extends BasePacket{
	public short msgResult = -1;
	
	public short zoneId = -1;
	
	public short roomServerId = -1;
	
	public short roomId = -1;
	
	public short tableId = -1;
	
	public short seatId = -1;
	
	public Player2[] players = null;
	
	public String zoneName = null;

	public String roomName = null;
	
	public QuickPlayMsg() {
	}
	
	public QuickPlayMsg(Packet packet) {
		super.copyFrom(packet);
	}
	
	protected final void copyFrom(Packet packet) {
		super.copyFrom(packet);
	}
	
	public final Object read(Object source) {
		ByteReader reader = (ByteReader)source;
		// This is declared outside the try so the final log line can print it.
		short playerCount = 0;
		
		try {
			this.msgResult = reader.readShort();
			System.out.println("QuickPlaySCMsg>>" + this.msgResult);
			if (this.msgResult == 0) {
				this.zoneId = reader.readShort();
				this.roomServerId = reader.readShort();
				this.roomId = reader.readShort();
				this.tableId = reader.readShort();
				this.seatId = reader.readShort();
				// A count of zero or less leaves players null.
				if ((playerCount = reader.readShort()) > 0) {
					this.players = new Player2[playerCount];
					
					for(int i = 0; i < playerCount; ++i) {
						this.players[i] = ByteReader.readGamePlayer(reader);
					}
				}
				
				// Each name is preceded by a short length that is passed to readUtf16String.
				this.zoneName = ByteReader.readUtf16String(reader, reader.readShort());
				this.roomName = ByteReader.readUtf16String(reader, reader.readShort());
				// The trailing block is read only when bytes remain and its marker byte is 16.
				if (reader.available() > 0) {
					if (reader.readByte() == 16) {
						Player2.readDouDouArray(reader, this.players);
					}
					
				}
			}
		} catch (IOException e) {
			// IO errors are printed, and the partly filled message is still logged and returned.
			e.printStackTrace();
		}
		
		System.out.println("QuickPlaySCMsg=" + this.msgResult + ",zoneId=" + this.zoneId + ",roomServerId=" + this.roomServerId + ",roomId=" + this.roomId + ",tableId=" + this.tableId + ",seatId=" + this.seatId + ",playNum=" + playerCount + ",ZoneNameContent=" + this.zoneName + ",RoomNameContent=" + this.roomName);
		return this;
	}
}
