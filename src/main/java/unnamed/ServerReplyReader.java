/*
 * Consumes a reply body without storing anything, leaving the reader past it. read returns this
 * even if reading fails part way.
 */
package unnamed;

/**
 * <h1>ServerReplyReader</h1>
 *
 * <h2>概述</h2>
 * 跳过 8 字节后读取两个字节，不保存任何字段。
 */
public final class ServerReplyReader extends DispatchMessage {
   public ServerReplyReader() {
   }

   public ServerReplyReader(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         // Together with the two discarded bytes, the reader advances 10 bytes in all.
         reader.skipBytes(8L);
         reader.readByte();
         reader.readByte();
      } catch (Exception e) {
      }

      return this;
   }
}
