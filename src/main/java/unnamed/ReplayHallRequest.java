package unnamed;

/**
 * Request 136/10: a version word of 1, the speed setting, then zone, server, room, table and seat,
 * all as shorts.
 */
public final class ReplayHallRequest extends BasePacket {
   private short zoneId;
   private short serverId;
   private short roomId;
   private short tableId;
   private short seatId;

   public ReplayHallRequest(short var1, short var2, short var3, short var4, short var5) {
      super((short)136, (short)10);
      this.zoneId = var1;
      this.serverId = var2;
      this.roomId = var3;
      this.tableId = var4;
      this.seatId = var5;
   }

   protected final byte[] buildExtra() {
      ByteWriter var1 = new ByteWriter();
      System.out.println("isReplay. zoneID:" + this.zoneId + ";serverID:" + this.serverId + ";roomID:" + this.roomId + ";tableID:" + this.tableId + ";seatID:" + this.seatId);
      var1.writeShort((short)1);
      var1.writeShort((short)GameConfig.speed);
      var1.writeShort(this.zoneId);
      var1.writeShort(this.serverId);
      var1.writeShort(this.roomId);
      var1.writeShort(this.tableId);
      var1.writeShort(this.seatId);
      System.out.println(" <<sendReplayHallData");
      return var1.toByteArray();
   }
}
