/*
 * Reply message holding a result code and a text decoded as GB2312 from a fixed 256-byte block. On
 * any read or decode error, it prints the stack trace and read returns null.
 */
package unnamed;

public final class TextReply extends DispatchMessage {
   public int resultCode = 0;
   public String text = "";

   public TextReply() {
   }

   public TextReply(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         this.resultCode = reader.readIntLE();
         byte[] textBytes = new byte[256];
         reader.readBytes(textBytes, textBytes.length);
         this.text = WmlParser.decodeString(textBytes, "GB2312");
         return this;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
