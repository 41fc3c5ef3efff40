/*
 * Reply message that reads a status, a server time, a flag value and a key of up to 30 bytes. On
 * bad input, read returns null instead of this.
 */
package unnamed;

public final class KeyedReply extends DispatchMessage {
   public int status = 0;
   public int serverTime = 0;
   public int flags10 = 0;
   public byte[] key = null;
   private int keyLength = 0;

   public KeyedReply() {
   }

   public KeyedReply(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         this.status = reader.readIntLE();
         this.serverTime = reader.readIntLE();
         // The cast keeps only the low byte, sign-extended, so flags10 always lies in -128..127.
         this.flags10 = (byte)reader.readIntLE();
         byte[] keyBuffer = new byte[30];

         for(byte i = 0; i < 30; ++i) {
            keyBuffer[i] = reader.readByte();
         }

         this.keyLength = reader.readIntLE();
         // A length below 0 or above 30 rejects the whole reply, and key keeps its previous value.
         if(this.keyLength < 0 || this.keyLength > keyBuffer.length) {
            return null;
         }

         this.key = new byte[this.keyLength];

         for(byte i = 0; i < this.keyLength; ++i) {
            this.key[i] = keyBuffer[i];
         }
      } catch (Exception e) {
         return null;
      }

      return this;
   }
}
