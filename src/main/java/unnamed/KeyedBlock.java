package unnamed;

/**
 * Reply holding a key of up to 39 bytes; each key byte arrives as a whole little-endian int.
 */
public final class KeyedBlock extends DispatchMessage {
   private byte[] key = null;

   public KeyedBlock() {
   }

   public KeyedBlock(Packet var1) {
      super.copyFrom(var1);
   }

   protected final void copyFrom(Packet var1) {
      super.copyFrom(var1);
   }

   public final Object read2(Object var1) {
      ByteReader var2 = (ByteReader)var1;

      try {
         byte[] var8 = new byte[39];

         for(int var5 = 0; var5 < 39; ++var5) {
            var8[var5] = (byte)var2.readIntLE();
         }

         int var3 = var2.readIntLE();
         // A length outside 0..39 leaves the key null. Read errors are swallowed, and the message
         // is returned either way.
         if(var3 < 0 || var3 > var8.length) {
            return this;
         }

         this.key = new byte[var3];

         for(int var6 = 0; var6 < var3; ++var6) {
            this.key[var6] = var8[var6];
         }

         var2.readIntLE();
         var2.readIntLE();
         return this;
      } catch (Exception var4) {
         ;
      }

      return this;
   }
}
