/*
 * Message reader that consumes a ten-byte body: eight bytes skipped plus two read and dropped. It
 * keeps no fields, swallows read errors and returns itself.
 */
package unnamed;

public final class EmptyCodec extends DispatchMessage {
   public EmptyCodec() {
   }

   public EmptyCodec(Packet template) {
      super.copyFrom(template);
   }

   protected final void copyFrom(Packet data) {
      super.copyFrom(data);
   }

   public final Object read(Object arg) {
      ByteReader input = (ByteReader)arg;

      try {
         input.skipBytes(8L);
         input.readByte();
         input.readByte();
      } catch (Exception e) {
      }

      return this;
   }
}
