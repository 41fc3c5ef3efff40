/*
 * Reads a fixed-layout header in a set order: four bytes, an int, a byte, two ints, two kept bytes
 * and a final byte. Only the two kept bytes are stored, in data.
 */
package unnamed;

public final class FrameHeader extends DispatchMessage {
   private byte[] data;

   public FrameHeader() {
   }

   public FrameHeader(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object input) {
      ByteReader reader = (ByteReader)input;

      try {
         reader.readByte();
         reader.readByte();
         reader.readByte();
         reader.readByte();
         reader.readInt();
         reader.readByte();
         reader.readInt();
         reader.readInt();
         // data is allocated only when read reaches this point, so an earlier failure leaves it
         // null. Errors are swallowed and this is returned either way.
         this.data = new byte[2];
         reader.readBytes(this.data, this.data.length);
         reader.readByte();
      } catch (Exception e) {
      }

      return this;
   }
}
