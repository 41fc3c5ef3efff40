package unnamed;

public final class SeatRequest extends BasePacket {
   private short zoneId;
   private short seatId;

   public SeatRequest(short var1, short var2) {
      super((short)105, (short)10);
      this.zoneId = var1;
      this.seatId = var2;
   }

   /**
    * Field order is zone, seat, speed. ReplayHallRequest puts speed before the ids.
    */
   public final byte[] buildExtra() {
      ByteWriter var1 = new ByteWriter();
      var1.writeShort(this.zoneId);
      var1.writeShort(this.seatId);
      var1.writeShort((short)GameConfig.speed);
      return var1.toByteArray();
   }
}
