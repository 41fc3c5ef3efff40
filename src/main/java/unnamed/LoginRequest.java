package unnamed;

/**
 * Login request 100/10: the uin, the password digest, the login mode (0 login, 2 back to the
 * table after a dropped link), then the zone, server, room, table and seat to go back to, in the
 * fields roomId to gameMode (-1 when not set).
 */
public final class LoginRequest extends BasePacket {
   private long uin;
   private byte[] digest;
   private short mode;
   public short roomId = -1;
   public short tableId = -1;
   public short seatId = -1;
   public short gameType = -1;
   public short gameMode = -1;

   public LoginRequest(long uin, byte[] digest, short mode) {
      super((short)100, (short)10);
      this.uin = uin;
      this.digest = digest;
      this.mode = mode;
   }

   // u32 uin, i16 n + n digest bytes, i16 mode, 5 x i16 ids
   protected final byte[] buildExtra() {
      ByteWriter writer = new ByteWriter();
      // Only the low 32 bits of the uin are sent: 4294967297 goes out as 1.
      writer.writeInt((int)this.uin);
      // The digest is length-prefixed and must not be null.
      writer.writeShort(this.digest.length);
      writer.writeBytes(this.digest);
      writer.writeShort(this.mode);
      // The five ids follow in this fixed order. Unset ones go out as -1.
      writer.writeShort(this.roomId);
      writer.writeShort(this.tableId);
      writer.writeShort(this.seatId);
      writer.writeShort(this.gameType);
      writer.writeShort(this.gameMode);
      return writer.toByteArray();
   }
}
