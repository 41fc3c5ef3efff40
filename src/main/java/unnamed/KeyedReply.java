package unnamed;

/**
 * Reply with status, server time, a flag byte, then a fixed 30-byte key buffer and the used
 * length.
 */
public final class KeyedReply extends DispatchMessage {
   public int status = 0;
   public int serverTime = 0;
   public int flags10 = 0;
   public byte[] key = null;
   private int keyLength = 0;

   public KeyedReply() {
   }

   public KeyedReply(Packet var1) {
      super.copyFrom(var1);
   }

   protected final void copyFrom(Packet var1) {
      super.copyFrom(var1);
   }

   public final Object read2(Object var1) {
      ByteReader var5 = (ByteReader)var1;

      try {
         this.status = var5.readIntLE();
         this.serverTime = var5.readIntLE();
         // Only the low byte of the int is kept, and it is sign-extended.
         this.flags10 = (byte)var5.readIntLE();
         byte[] var2 = new byte[30];

         for(byte var4 = 0; var4 < 30; ++var4) {
            var2[var4] = var5.readByte();
         }

         this.keyLength = var5.readIntLE();
         // A length outside 0..30 rejects the whole reply with null.
         if(this.keyLength < 0 || this.keyLength > var2.length) {
            return null;
         }

         this.key = new byte[this.keyLength];

         for(byte var6 = 0; var6 < this.keyLength; ++var6) {
            this.key[var6] = var2[var6];
         }
      } catch (Exception var8) {
         return null;
      }

      return this;
   }
}
