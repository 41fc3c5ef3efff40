/*
 * Reads a fixed 1192-byte profile block. It starts with a skipped int, a version int and four flag
 * ints. Then come four 16-byte names, four 80-byte descriptions, a 256-byte field that is read but
 * not kept, and 16-, 384- and 128-byte fields for nickname, signature and location. All text is
 * decoded as GB2312. Any exception makes read return null instead of this, so callers must check
 * for null.
 */
package unnamed;

public final class PlayerInfo extends DispatchMessage {
   public int version = 0;
   private int[] flags4 = new int[4];
   private String[] names = new String[4];
   private String[] descriptions = new String[4];
   public String nickname = null;
   public String signature = null;
   public String location = null;

   public PlayerInfo() {
   }

   public PlayerInfo(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object input) {
      ByteReader reader = (ByteReader)input;

      try {
         reader.readIntLE();
         this.version = reader.readIntLE();

         byte i;
         for(i = 0; i < 4; ++i) {
            this.flags4[i] = reader.readIntLE();
         }

         // One 16-byte buffer is reused for all four names, and each refill overwrites the
         // previous bytes before the next decode.
         byte[] buffer = new byte[16];

         for(i = 0; i < 4; ++i) {
            reader.readBytes(buffer, buffer.length);
            this.names[i] = WmlParser.decodeString(buffer, "GB2312");
         }

         buffer = new byte[80];

         for(i = 0; i < 4; ++i) {
            reader.readBytes(buffer, buffer.length);
            this.descriptions[i] = WmlParser.decodeString(buffer, "GB2312");
         }

         buffer = new byte[256];
         reader.readBytes(buffer, buffer.length);
         // readBytes is what moves the reader past these 256 bytes; the decoded text is discarded.
         WmlParser.decodeString(buffer, "GB2312");
         buffer = new byte[16];
         reader.readBytes(buffer, buffer.length);
         this.nickname = WmlParser.decodeString(buffer, "GB2312");
         buffer = new byte[384];
         reader.readBytes(buffer, buffer.length);
         this.signature = WmlParser.decodeString(buffer, "GB2312");
         buffer = new byte[128];
         reader.readBytes(buffer, buffer.length);
         this.location = WmlParser.decodeString(buffer, "GB2312");
         return this;
      } catch (Exception e) {
         return null;
      }
   }
}
