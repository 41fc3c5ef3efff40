/*
 * List cell that draws one owned product with its icon, name and quantity, and also how long it
 * stays valid when the item's category is not 0. Every position comes from
 * MarketScreen.slotBounds, and row 1 of that table gives the cell's own size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemCell extends Widget {
   public final int itemId;
   public ProductItem item = null;
   public int count = 0;
   public final int expireSeconds;

   /**
    * Width and height are taken from slotBounds row 1, not from the arguments.
    */
   public ItemCell(int id, int amount, int seconds, int size, String name) {
      this.itemId = id;
      this.count = amount;
      this.expireSeconds = seconds;
      super.width = MarketScreen.slotBounds[1][2];
      super.height = MarketScreen.slotBounds[1][3];
   }

   public final void paint(Graphics g) {
      // Centers the default font within the row-3 text height and subtracts row 1's y offset;
      // every text row below shares this offset.
      int textOffsetY = (BaseScreen.defaultFont.getHeight() - MarketScreen.slotBounds[3][3]) / 2 - MarketScreen.slotBounds[1][1];
      // item must be set before paint is called; only its icon may be missing.
      if(this.item.icon != null) {
         this.item.icon.paint(g, super.posX + MarketScreen.slotBounds[2][0], super.posY + MarketScreen.slotBounds[2][1] - MarketScreen.slotBounds[1][1]);
      }

      MarketScreen.drawText(g, this.item.productName, 2641, super.posX + MarketScreen.slotBounds[3][0], super.posY + MarketScreen.slotBounds[3][1] + textOffsetY, 20);
      MarketScreen.drawText(g, "数量:", 2641, super.posX + MarketScreen.slotBounds[4][0], super.posY + MarketScreen.slotBounds[4][1] + textOffsetY, 20);
      // Each value is drawn right after its label by adding the measured label width. Anchor 20 is
      // Graphics.TOP | Graphics.LEFT.
      int labelWidth = BaseScreen.defaultFont.stringWidth("数量:");
      MarketScreen.drawText(g, this.count + "", 9633748, labelWidth + (super.posX + MarketScreen.slotBounds[4][0]), super.posY + MarketScreen.slotBounds[4][1] + textOffsetY, 20);
      // Items of category 0 get no validity line at all.
      if(this.item.category != 0) {
         MarketScreen.drawText(g, "有效期:", 2641, super.posX + MarketScreen.slotBounds[5][0], super.posY + MarketScreen.slotBounds[5][1] + textOffsetY, 20);
         labelWidth = BaseScreen.defaultFont.stringWidth("有效期:");
         // An expiry of -1 seconds shows the never-expires text (不会失效) instead of a day count.
         if(this.expireSeconds == -1) {
            MarketScreen.drawText(g, "不会失效", 9633748, labelWidth + (super.posX + MarketScreen.slotBounds[5][0]), super.posY + MarketScreen.slotBounds[5][1] + textOffsetY, 20);
         } else {
            MarketScreen.drawText(g, this.getExpireDays() + "", 9633748, labelWidth + (super.posX + MarketScreen.slotBounds[5][0]), super.posY + MarketScreen.slotBounds[5][1] + textOffsetY, 20);
            // The 天 (days) suffix is placed after the number, offset by the number's own drawn
            // width.
            MarketScreen.drawText(g, "天", 2641, BaseScreen.defaultFont.stringWidth(new StringBuffer(String.valueOf(this.getExpireDays())).append("").toString()) + labelWidth + (super.posX + MarketScreen.slotBounds[5][0]), super.posY + MarketScreen.slotBounds[5][1] + textOffsetY, 20);
         }

      }
   }

   // remaining validity in whole days, rounded up
   public final int getExpireDays() {
      // Example: 90000 seconds is one full day plus 3600 seconds, so the result is 2 days. Zero or
      // any negative value gives 0.
      int days;
      if(this.expireSeconds <= 0) {
         days = 0;
      } else {
         days = this.expireSeconds / 86400;
         if(this.expireSeconds % 86400 != 0) {
            ++days;
         }
      }

      return days;
   }
}
