/*
 * Decodes a reply into three strings read in a fixed order, each read advancing the reader. read
 * returns the same object even when parsing stops early, so later fields can stay null.
 */
package unnamed;

/**
 * <h1>ImageUploadReply</h1>
 *
 * <h2>概述</h2>
 * 读取 key、Sid、PicData 三个字符串。
 */
public final class ImageUploadReply extends ResponseHeaderPacket {
   private String key;
   private String sid;
   private String picData;

   public ImageUploadReply() {
   }

   public ImageUploadReply(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         this.key = reader.readShortString();
         this.sid = reader.readShortString();
         this.picData = reader.readShortString();
         // key and sid are masked in the log; picData is printed as read.
         System.out.println((new StringBuffer("key=")).append("***").append(",Sid=").append("***").append(",PicData=").append(this.picData).toString());
      } catch (Exception e) {
      }

      return this;
   }
}
