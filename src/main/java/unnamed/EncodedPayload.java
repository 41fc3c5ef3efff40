/*
 * Reads a length-prefixed payload whose stored bytes are each 2 higher than the real ones, and
 * subtracts 2 to rebuild the payload.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class EncodedPayload extends DispatchMessage {
   private int length = 0;
   private byte[] payload = null;

   public EncodedPayload() {
   }

   public EncodedPayload(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object input) {
      ByteReader reader = (ByteReader)input;

      try {
         // The stored length counts 8 header bytes, so a stored 20 gives 12 payload bytes. A value
         // below 8 makes length negative, and read returns with payload still null.
         this.length = reader.readIntLE() - 8;
         reader.readIntLE();
         if (this.length < 0) {
            return this;
         }

         // The initial capacity is capped at 4096 so a large declared length doesn't preallocate;
         // the stream still grows as bytes are written.
         ByteArrayOutputStream decoded = new ByteArrayOutputStream(Math.min(this.length, 4096));

         // each stored byte is offset by 2
         for(int i = 0; i < this.length; ++i) {
            decoded.write((byte)(reader.readByte() - 2));
         }

         this.payload = decoded.toByteArray();
         return this;
      } catch (Exception e) {
         return this;
      }
   }
}
