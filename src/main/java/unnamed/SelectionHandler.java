/*
 * A choice list that, when its own pointer handling ignores a press, maps taps on the owner's soft
 * key bar to the owner's cancel and select buttons.
 */
package unnamed;

final class SelectionHandler extends ChoiceList {
   private final OptionMenu owner2;

   SelectionHandler(OptionMenu owner) {
      this.owner2 = owner;
   }

   public final boolean handlePointerPressed(int x, int y) {
      if(super.handlePointerPressed(x, y)) {
         return true;
      } else {
         if(this.owner2.anchor2 != null && this.owner2.anchor2.getOverlayCount() > 0 && this.owner2.anchor2 instanceof SoftKeyBar) {
            // Each soft key zone is twice the bar height wide and one bar height tall, along the
            // anchor's bottom edge. Example: a bar height of 20 on a 240-wide anchor gives a right
            // zone from x 200 to 240.
            int barHeight = ((SoftKeyBar)this.owner2.anchor2).getBarHeight();
            // bottom-right soft key area
            if(rectsOverlap(this.owner2.anchor2.getWidth() - (barHeight << 1), this.owner2.anchor2.getHeight2() - barHeight, barHeight << 1, barHeight, x + this.getX(), y + this.getY(), 0, 0)) {
               dispatchEvent(this.owner2.cancelButton, (Widget)null);
               return true;
            }

            // bottom-left soft key area
            if(rectsOverlap(0, this.owner2.anchor2.getHeight2() - barHeight, barHeight << 1, barHeight, x + this.getX(), y + this.getY(), 0, 0)) {
               dispatchEvent(this.owner2.selectButton, (Widget)null);
               return true;
            }
         }

         return false;
      }
   }
}
