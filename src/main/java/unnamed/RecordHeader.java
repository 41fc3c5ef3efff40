/*
 * Reads kind (a little-endian int narrowed to a byte) and amount, keeps the first three of the
 * next four bytes in payload, then skips 4 bytes. Any exception makes read return null.
 */
package unnamed;

public final class RecordHeader extends DispatchMessage {
   public byte kind = -1;
   public int amount = 0;
   public byte[] payload = new byte[3];

   public RecordHeader() {
   }

   public RecordHeader(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object input) {
      ByteReader reader = (ByteReader)input;

      try {
         this.kind = (byte)reader.readIntLE();
         this.amount = reader.readIntLE();

         for(int i = 0; i < 4; ++i) {
            if (i < 3) {
               this.payload[i] = reader.readByte();
            } else {
               // The fourth byte is read only to stay aligned with the layout.
               reader.readByte();
            }
         }

         reader.skipBytes(4L);
         return this;
      } catch (Exception e) {
         return null;
      }
   }
}
