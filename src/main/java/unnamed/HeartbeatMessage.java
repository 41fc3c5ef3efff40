/*
 * A packet with flags 400 and type 10 whose 12-byte payload is three fixed shorts,
 * GameConfig.speed as a short and GameConfig.level as an int.
 */
package unnamed;

public final class HeartbeatMessage extends BasePacket {
   public HeartbeatMessage() {
      super((short)400, (short)10);
   }

   protected final byte[] buildExtra() {
      ByteWriter writer = new ByteWriter();
      writer.writeShort(0);
      writer.writeShort(-1);
      writer.writeShort(0);
      writer.writeShort(GameConfig.speed);
      writer.writeInt(GameConfig.level);
      return writer.toByteArray();
   }
}
