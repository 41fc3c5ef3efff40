/*
 * Moves the reader past two little-endian ints and two bytes and keeps nothing. Read errors are
 * ignored and this is returned.
 */
package unnamed;

public final class PaddingBlock extends DispatchMessage {
   public PaddingBlock() {
   }

   public PaddingBlock(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object input) {
      ByteReader reader = (ByteReader)input;

      try {
         reader.readIntLE();
         reader.readIntLE();
         reader.readByte();
         reader.readByte();
      } catch (Exception e) {
      }

      return this;
   }
}
