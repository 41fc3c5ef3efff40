/*
 * Outgoing packet asking to replay a hall seat. buildExtra serializes a leading constant, the game
 * speed and five location ids, all as shorts.
 */
package unnamed;

public final class ReplayHallRequest extends BasePacket {
   private short zoneId;
   private short serverId;
   private short roomId;
   private short tableId;
   private short seatId;

   public ReplayHallRequest(short zoneId, short serverId, short roomId, short tableId, short seatId) {
      super((short)136, (short)10);
      this.zoneId = zoneId;
      this.serverId = serverId;
      this.roomId = roomId;
      this.tableId = tableId;
      this.seatId = seatId;
   }

   protected final byte[] buildExtra() {
      ByteWriter writer = new ByteWriter();
      System.out.println("isReplay. zoneID:" + this.zoneId + ";serverID:" + this.serverId + ";roomID:" + this.roomId + ";tableID:" + this.tableId + ";seatID:" + this.seatId);
      // The order is fixed: 1, GameConfig.speed, then zone, server, room, table and seat. Unlike
      // SeatRequest, speed comes before the ids.
      writer.writeShort((short)1);
      writer.writeShort((short)GameConfig.speed);
      writer.writeShort(this.zoneId);
      writer.writeShort(this.serverId);
      writer.writeShort(this.roomId);
      writer.writeShort(this.tableId);
      writer.writeShort(this.seatId);
      System.out.println(" <<sendReplayHallData");
      return writer.toByteArray();
   }
}
