package unnamed;

/**
 * Reply made of an int result code followed by a fixed 256-byte GB2312 text field.
 */
public final class TextReply extends DispatchMessage {
   public int resultCode = 0;
   public String text = "";

   public TextReply() {
   }

   public TextReply(Packet var1) {
      super.copyFrom(var1);
   }

   protected final void copyFrom(Packet var1) {
      super.copyFrom(var1);
   }

   public final Object read2(Object var1) {
      ByteReader var2 = (ByteReader)var1;

      try {
         this.resultCode = var2.readIntLE();
         byte[] var5 = new byte[256];
         var2.readBytes(var5, var5.length);
         this.text = WmlParser.decodeString(var5, "GB2312");
         return this;
      } catch (Exception var3) {
         var3.printStackTrace();
         // Any read error discards the reply by returning null.
         return null;
      }
   }
}
