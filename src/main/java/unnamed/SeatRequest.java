/*
 * Outgoing packet whose extra payload is three shorts: zone id, seat id, then the game speed read
 * from GameConfig at the time buildExtra runs.
 */
package unnamed;

public final class SeatRequest extends BasePacket {
   private short zoneId;
   private short seatId;

   public SeatRequest(short zoneId, short seatId) {
      super((short)105, (short)10);
      this.zoneId = zoneId;
      this.seatId = seatId;
   }

   public final byte[] buildExtra() {
      ByteWriter writer = new ByteWriter();
      writer.writeShort(this.zoneId);
      writer.writeShort(this.seatId);
      writer.writeShort((short)GameConfig.speed);
      return writer.toByteArray();
   }
}
