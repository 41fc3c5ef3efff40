/*
 * Builds the help menu: six text entries in a list plus about and back soft keys, each entry
 * opening a text screen filled from ResourceStore text by id. The constructor loads the shared
 * pack, sets up the selection marker and lays out the entries. dispatchEvent maps the chosen
 * widget to a text id and passes it to showDialog. showDialog makes a TextEditor with this screen
 * as both its handler and its previous screen, so the editor's back key comes back through the
 * same dispatchEvent. paintFill draws separator lines under the rows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends ChoiceList {
   /**
    * dispatchEvent compares these fields by identity, so the same instances must be the ones given
    * to setItems and setSoftKeys.
    */
   private TextBlock aboutItem = new TextBlock("关于");
   private TextBlock rulesItem = new TextBlock("游戏介绍及规则");
   private TextBlock operationItem = new TextBlock("游戏操作说明");
   private TextBlock feesItem = new TextBlock("游戏资费说明");
   private TextBlock scoreItem = new TextBlock("分数计算");
   private TextBlock instructionsItem = new TextBlock("玩法说明");
   private TextBlock downloadItem = new TextBlock("游戏下载安装");
   private TextBlock backItem = new TextBlock("返回");

   public HelpScreen(Project project) {
      this.scene = null;
      // loadScene fills this.scene from the pack
      this.loadScene("/Comm.pak");
      this.selectLayer(0);
      this.focusBackgroundColor = 77136;
      this.cyclic = true;
      this.setTitle((TileSprite)null, "帮助");
      // "关于" is the left soft key, "返回" the right one.
      this.setSoftKeys(this.aboutItem, this.backItem);
      TileSprite marker = new TileSprite();
      // scene was set to null just above, so loadScene must run before this getItem(0, 2) lookup.
      marker.setImage(((ImageElement)this.scene.getItem(0, 2)).getImage(), 2);
      int[] markerFrames = new int[]{1, 0};
      this.marker = marker;
      this.markerColors = markerFrames;
      // This array order is the on-screen order, so it differs from the field order; the about
      // entry is the left soft key.
      Widget[] entries = new Widget[]{this.operationItem, this.rulesItem, this.scoreItem, this.instructionsItem, this.downloadItem, this.feesItem};

      for(int i = 0; i < entries.length; ++i) {
         Widget entry = entries[i];
         // Each entry moves right by contentX plus the marker width plus 5, leaving room for the
         // marker. For example, contentX 4 and a 10-wide marker add 19 to x.
         entry.setPosition(entries[i].getX() + (this.contentX + marker.getWidth() + 5), entries[i].getY());
         ((TextBlock)entries[i]).textColor = 6134219;
         ((TextBlock)entries[i]).highlightColor = 16777215;
      }

      this.backgroundColor = 64767;
      // Only the six list entries go to setItems; about and back are reached through the soft keys
      // instead.
      this.setItems(0, entries);
   }

   public final boolean handlePointerPressed(int x, int y) {
      Widget focused;
      // A press on the focused child, if it is enabled and visible and overlaps a 2x2 area at the
      // touch point, activates that child directly. Any other press goes to the list's own
      // handling.
      if ((focused = this.getFocusedChild()) != null && focused.enabled && focused.visible && focused.overlapsRect(x, y, 2, 2)) {
         return this.dispatchEvent((Object)focused, (Widget)this);
      } else {
         return super.handlePointerPressed(x, y);
      }
   }

   public final boolean dispatchEvent(Object source, Widget sender) {
      // The list's own handling gets the first chance. false is returned only when the source
      // matches none of the items below.
      if (super.dispatchEvent(source, sender)) {
         return true;
      } else {
         if (source == this.aboutItem) {
            String device = "Moto/E6";
            // series is the text after the first slash of device. It is placed between the two
            // fixed parts of intro, and text 31 is appended after the result.
            String series = "Moto/E6".substring(device.indexOf("/") + 1, device.length());
            String intro = (new StringBuffer()).append("手机QQ欢乐斗地主1.0 build0013 (for kjava) \n此版本适用于摩托").append(series).append("系列手机，").toString();
            String details = ResourceStore.getText(31);
            this.showDialog((new StringBuffer()).append(intro).append(details).toString(), this.aboutItem.getText());
         } else if (source == this.backItem) {
            // sender must be a SoftKeyBar here, or the cast throws; that bar's popup is what gets
            // shown.
            GameScreen.showScreen(((SoftKeyBar)sender).getPopup());
         } else if (source == this.rulesItem) {
            this.showMessage(30, this.rulesItem.getText());
         } else if (source == this.operationItem) {
            this.showMessage(29, this.operationItem.getText());
            // The operation entry is the only one that also increments usage counter 22.
            UsageStats.incrementCounter(22);
         } else {
            int textId;
            String title;
            if (source == this.feesItem) {
               textId = 28;
               title = this.feesItem.getText();
               this.showMessage(textId, title);
            } else if (source == this.scoreItem) {
               textId = 32;
               title = this.scoreItem.getText();
               this.showDialog(ResourceStore.getText(textId), title);
            } else if (source == this.instructionsItem) {
               textId = 33;
               title = this.instructionsItem.getText();
               this.showDialog(ResourceStore.getText(textId), title);
            } else {
               if (source != this.downloadItem) {
                  return false;
               }

               textId = 27;
               title = this.downloadItem.getText();
               this.showDialog(ResourceStore.getText(textId), title);
            }
         }

         return true;
      }
   }

   private void showMessage(int textId, String title) {
      String text = ResourceStore.getText(textId);
      this.showDialog(text, title);
   }

   private void showDialog(String text, String title) {
      // A new editor is built on every call. It takes this list's focus background color and the
      // same text color as the entries.
      TextEditor editor = new TextEditor();
      editor.setTitle((TileSprite)null, title);
      editor.focusBackgroundColor = this.focusBackgroundColor;
      // The editor's "返回" goes to this screen's dispatchEvent, which shows the help list again.
      editor.setSoftKeys((Widget)null, this.backItem);
      editor.setHandler(this);
      editor.updateText(text, true);
      editor.setTextColor(6134219);
      editor.setPreviousScreen(this);
      GameScreen.showScreen(editor);
   }

   public final void paintFill(Graphics graphics) {
      super.paintFill(graphics);
      // Row height comes from items[0] alone, so items must hold at least one entry. With contentY
      // 20 and row height 18, row 0's lines fall at y 38 and 39, and row 1's at 56 and 57.
      int rowHeight = this.items[0].getHeight2();
      int top = this.contentY + rowHeight;

      // two-tone separator line under each row
      for(int row = 0; row < this.items.length; ++row) {
         graphics.setColor(5172);
         graphics.drawLine(0, top + row * rowHeight, this.width, top + row * rowHeight);
         graphics.setColor(474471);
         graphics.drawLine(0, top + row * rowHeight + 1, this.width, top + row * rowHeight + 1);
      }
   }
}
