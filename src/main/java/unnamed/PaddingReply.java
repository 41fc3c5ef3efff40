/*
 * Reply message whose read skips eight bytes and then reads four single bytes, twelve bytes in
 * all, keeping none of them. Read errors are ignored and this is returned.
 */
package unnamed;

public final class PaddingReply extends DispatchMessage {
   public PaddingReply() {
   }

   public PaddingReply(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         reader.skipBytes(8L);
         reader.readByte();
         reader.readByte();
         reader.readByte();
         reader.readByte();
      } catch (Exception e) {
         ;
      }

      return this;
   }
}
