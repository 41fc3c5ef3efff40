package unnamed;

public final class PaddingReply extends DispatchMessage {
   public PaddingReply() {
   }

   public PaddingReply(Packet var1) {
      super.copyFrom(var1);
   }

   protected final void copyFrom(Packet var1) {
      super.copyFrom(var1);
   }

   /**
    * Consumes 12 bytes (8 skipped, then 4 single bytes) without keeping any value. Read errors are
    * ignored.
    */
   public final Object read2(Object var1) {
      ByteReader var3 = (ByteReader)var1;

      try {
         var3.skipBytes(8L);
         var3.readByte();
         var3.readByte();
         var3.readByte();
         var3.readByte();
      } catch (Exception var4) {
         ;
      }

      return this;
   }
}
