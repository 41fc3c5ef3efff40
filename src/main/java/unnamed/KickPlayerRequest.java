/*
 * Builds an outgoing request that names one player. The constructor passes 114 and 10 to
 * BasePacket, and buildExtra supplies the payload.
 */
package unnamed;

/**
 * <h1>KickPlayerRequest</h1>
 *
 * <h2>概述</h2>
 * 命令 0x72；extra = {@code [4字节 playerId]}
 */
public final class KickPlayerRequest extends BasePacket {
   private long playerId;

   public KickPlayerRequest(long playerId) {
      super((short)114, (short)10);
      this.playerId = playerId;
   }

   protected final byte[] buildExtra() {
      ByteWriter writer = new ByteWriter();
      // Only the low 32 bits of playerId are written.
      writer.writeInt((int)this.playerId);
      System.out.println((new StringBuffer("sendKickPlayerMsg:")).append(this.playerId).toString());
      return writer.toByteArray();
   }
}
