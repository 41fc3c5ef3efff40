/*
 * Reply message whose read fills a private key from a fixed 39-slot buffer, using a length value
 * read after the buffer.
 */
package unnamed;

public final class KeyedBlock extends DispatchMessage {
   private byte[] key = null;

   public KeyedBlock() {
   }

   public KeyedBlock(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         byte[] keyBuffer = new byte[39];

         // Each slot is read as a whole readIntLE value, and only its low byte is kept.
         for(int i = 0; i < 39; ++i) {
            keyBuffer[i] = (byte)reader.readIntLE();
         }

         int keyLength = reader.readIntLE();
         // A length outside 0..39 leaves key unchanged. Any exception is swallowed, and read still
         // returns this.
         if(keyLength < 0 || keyLength > keyBuffer.length) {
            return this;
         }

         this.key = new byte[keyLength];

         for(int i = 0; i < keyLength; ++i) {
            this.key[i] = keyBuffer[i];
         }

         // Two trailing values are read and discarded.
         reader.readIntLE();
         reader.readIntLE();
         return this;
      } catch (Exception e) {
         ;
      }

      return this;
   }
}
