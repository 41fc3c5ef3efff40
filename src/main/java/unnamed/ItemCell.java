package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Market slot showing an item's icon, name, count and, for nonzero categories, its expiry. item
 * must be set before paint.
 */
public final class ItemCell extends Widget {
   public final int itemId;
   public ProductItem item = null;
   public int count = 0;
   public final int expireSeconds;

   public ItemCell(int var1, int var2, int var3, int var4, String var5) {
      this.itemId = var1;
      this.count = var2;
      this.expireSeconds = var3;
      super.width = MarketScreen.slotBounds[1][2];
      super.height = MarketScreen.slotBounds[1][3];
   }

   public final void paint(Graphics var1) {
      // Vertical offset that centers the text within the slot row.
      int var2 = (BaseScreen.defaultFont.getHeight() - MarketScreen.slotBounds[3][3]) / 2 - MarketScreen.slotBounds[1][1];
      if(this.item.icon != null) {
         this.item.icon.paint(var1, super.posX + MarketScreen.slotBounds[2][0], super.posY + MarketScreen.slotBounds[2][1] - MarketScreen.slotBounds[1][1]);
      }

      MarketScreen.drawText(var1, this.item.productName, 2641, super.posX + MarketScreen.slotBounds[3][0], super.posY + MarketScreen.slotBounds[3][1] + var2, 20);
      MarketScreen.drawText(var1, "数量:", 2641, super.posX + MarketScreen.slotBounds[4][0], super.posY + MarketScreen.slotBounds[4][1] + var2, 20);
      int var3 = BaseScreen.defaultFont.stringWidth("数量:");
      MarketScreen.drawText(var1, this.count + "", 9633748, var3 + (super.posX + MarketScreen.slotBounds[4][0]), super.posY + MarketScreen.slotBounds[4][1] + var2, 20);
      if(this.item.category != 0) {
         MarketScreen.drawText(var1, "有效期:", 2641, super.posX + MarketScreen.slotBounds[5][0], super.posY + MarketScreen.slotBounds[5][1] + var2, 20);
         var3 = BaseScreen.defaultFont.stringWidth("有效期:");
         // An expiry of -1 means the item never expires and shows a fixed label instead of a day
         // count.
         if(this.expireSeconds == -1) {
            MarketScreen.drawText(var1, "不会失效", 9633748, var3 + (super.posX + MarketScreen.slotBounds[5][0]), super.posY + MarketScreen.slotBounds[5][1] + var2, 20);
         } else {
            MarketScreen.drawText(var1, this.getExpireDays() + "", 9633748, var3 + (super.posX + MarketScreen.slotBounds[5][0]), super.posY + MarketScreen.slotBounds[5][1] + var2, 20);
            MarketScreen.drawText(var1, "天", 2641, BaseScreen.defaultFont.stringWidth(new StringBuffer(String.valueOf(this.getExpireDays())).append("").toString()) + var3 + (super.posX + MarketScreen.slotBounds[5][0]), super.posY + MarketScreen.slotBounds[5][1] + var2, 20);
         }

      }
   }

   // remaining validity in whole days, rounded up
   public final int getExpireDays() {
      int var1;
      if(this.expireSeconds <= 0) {
         var1 = 0;
      } else {
         // A partial day counts as a whole day: 86401 seconds gives 2, and 0 or any negative value
         // gives 0.
         var1 = this.expireSeconds / 86400;
         if(this.expireSeconds % 86400 != 0) {
            ++var1;
         }
      }

      return var1;
   }
}
