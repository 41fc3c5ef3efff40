/*
 * Shows a player record as a 32x32 sprite. The head image is always record 0 of the shared head
 * pack.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemSprite extends TileSprite {
   public Player2 item;

   public ItemSprite(Player2 item) {
      this.setSize(32, 32);
      this.item = item;
      this.loadImages(item.ready);
   }

   public ItemSprite() {
      this.setSize(32, 32);
      // Every field starts as -1 or null, and no image is loaded until copyFrom runs.
      this.item = new Player2(-1L, (String)null, (byte)-1, (short)-1, (short)-1, -1, -1, -1L, (short)-1, (short)-1, (short)-1);
   }

   /**
    * Copies values into this sprite's own item rather than taking other's object. DouDou moves
    * through getDouDou and setDouDouUnsigned.
    */
   public final void copyFrom(ItemSprite other) {
      this.item.playerId = other.item.playerId;
      this.item.nickName = other.item.nickName;
      this.item.gender = other.item.gender;
      this.item.vip = other.item.vip;
      this.item.rank = other.item.rank;
      this.item.gold = other.item.gold;
      this.item.seat = other.item.seat;
      this.item.avatarId = other.item.avatarId;
      this.item.title = other.item.title;
      this.item.exp = other.item.exp;
      this.loadImages(other.item.ready);
      this.item.setDouDouUnsigned((int)other.item.getDouDou());
   }

   /**
    * ready is only stored on item; record 0 of the pack is loaded whatever its value. If
    * readImageRecords yields null, images[0] stays null and is passed to setImage as is.
    */
   private void loadImages(short ready) {
      this.item.ready = ready;
      String path = "/CommHead.pak";
      int[] recordIds = new int[]{0};
      Image[] images = new Image[recordIds.length];
      byte[][] records;
      if ((records = (byte[][])ResourceStore.readImageRecords(recordIds, path, 0)) != null) {
         for(int i = 0; i < images.length; ++i) {
            images[i] = Image.createImage(records[i], 0, records[i].length);
            // Each record slot is cleared once its Image exists, which drops the reference to the
            // raw bytes.
            records[i] = null;
         }
      }

      this.setImage(images[0], 1);
   }
}
