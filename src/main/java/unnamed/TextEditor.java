package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * Text field drawn inside a scrollable container; a focused, active editor hands real input to a
 * native TextBox and shows the result as wrapped text with a blinking caret.
 */
public class TextEditor extends Container implements CommandListener {
   boolean active2;
   private Command cancelCommand;
   private Command okCommand;
   public final TextBlock layout;
   public String text;
   public boolean bold;
   protected int inputType;
   private String pendingText;
   protected int maxLength;
   public boolean showBorder;
   private int borderColor2;
   private int backColor;
   private int foreColor;
   private int caretColumn;
   private int caretRow;
   private long lastBlinkMillis;
   private long blinkPeriod;
   private boolean blinkEnabled;
   private int idleTicks;
   private int wrapCount;
   private int wrapIndex;
   public Command[] extraCommands;
   public CommandListener commandListener;
   public boolean useStandardCommands;
   private int scrollTarget;

   public TextEditor() {
      this.active2 = false;
      this.layout = new TextBlock("");
      this.inputType = 0;
      this.pendingText = "";
      this.maxLength = 300;
      this.borderColor2 = 6079428;
      this.backColor = 4949622;
      this.foreColor = 16777215;
      this.wrapCount = 0;
      this.wrapIndex = 0;
      this.useStandardCommands = true;
      this.scrollTarget = -1;
      // setAlign writes the layout's text color, so this call sets that color to 0 rather than an
      // alignment.
      this.setAlign(0);
      this.layout.setAlignment(4);
      // Content bounds are re-applied in updateText as well, since the container's size may change
      // after construction.
      this.layout.setBounds(super.contentX, super.contentY, super.contentWidth, super.contentHeight);
      this.addChild(this.layout);
   }

   public final void setAlign(int var1) {
      this.layout.textColor = var1;
   }

   /**
    * Line breaks become spaces, so text returned from the TextBox is laid out by wrapping alone;
    * string length is kept.
    */
   public static String normalizeText(String var0) {
      String var1 = var0.replace('\n', ' ');
      var0 = var1.replace('\r', ' ');
      return var0;
   }

   /**
    * Cancel and OK both return to the canvas screen; any other command goes to commandListener,
    * which may be null.
    */
   public void commandAction(Command var1, Displayable var2) {
      if(var1 == this.cancelCommand) {
         BaseScreen.showScreen(BaseScreen.canvasHelper);
      } else if(var1 == this.okCommand) {
         if(var2 instanceof TextBox) {
            String var3 = normalizeText(((TextBox)var2).getString());
            this.updateText(var3, this.bold);
            this.resetCaret();
         }

         // Runs even when the displayable is not a TextBox, so OK always leaves the view scrolled
         // back to the top.
         this.setScrollOffset(0);
         BaseScreen.showScreen(BaseScreen.canvasHelper);
      } else if(this.commandListener != null) {
         this.commandListener.commandAction(var1, var2);
      }

   }

   // places the caret at the end of the last line
   private void resetCaret() {
      TextBlock var1 = this.layout;
      String[] var2;
      if((var2 = var1.lines) == null || var2.length == 0) {
         this.caretRow = 0;
         this.caretColumn = 0;
         return;
      }

      this.caretRow = var2.length - 1;
      this.caretColumn = var2[this.caretRow].length();
   }

   public void setText(String var1) {
      this.updateText(var1, this.bold);
   }

   /**
    * Null becomes the empty string. The caret ends at the end of the last line and the scroll goes
    * back to the top.
    */
   public void updateText(String var1, boolean var2) {
      String var4 = var1;
      if(var1 == null) {
         var4 = "";
      }

      this.text = var4;
      this.bold = var2;
      this.layout.setBounds(super.contentX, super.contentY, super.contentWidth, super.contentHeight);
      String var3;
      // password input is shown masked
      if(this.inputType == 65536) {
         var3 = "";

         for(int var7 = 0; var7 < var4.length(); ++var7) {
            var3 = String.valueOf(var3) + '*';
         }
      } else {
         var3 = var4;
      }

      this.layout.setTextWrapped(var3, super.contentWidth, this.bold);
      // Text is wrapped a second time, narrower by the scroll bar width, only when it is taller
      // than the view and the container is shown.
      if(!super.hidden && super.contentHeight < this.layout.getHeight2()) {
         this.layout.setTextWrapped(var3, super.contentWidth - super.barWidth, this.bold);
      }

      // contentLength takes the height of the final wrapping, which is the one that decides how
      // far the view can scroll.
      super.contentLength = this.layout.getHeight2();
      this.setScrollOffset(0);
      this.resetCaret();
   }

   /**
    * Repeats the vertical position arithmetic of getCaretY and checks that the whole caret line
    * fits in the visible window.
    */
   private boolean isCaretInView() {
      Font var1 = this.layout.font;
      int var2 = var1.getHeight();
      int var3 = this.layout.getY();
      int var6 = this.layout.margin;
      String[] var7 = this.layout.lines;

      int var8;
      for(var8 = 0; var8 < this.caretRow; ++var8) {
         var3 += ArrayUtil.textHeight(var7[var8], var1, this.bold) + 1;
      }

      var8 = 0;
      if(this.caretRow < var7.length) {
         // Centers the caret vertically in its line: a measured line of 21 with a font height of
         // 16 gives (21 + 1 - 16) / 2 = 3.
         var8 = (ArrayUtil.textHeight(var7[this.caretRow], var1, this.bold) + 1 - var2) / 2;
      }

      var3 = var3 + var6 + var8;
      return var3 >= super.scrollOffset && var3 + var2 <= super.scrollOffset + super.contentHeight;
   }

   // next caret column on the current line, skipping over markup tags
   private int nextCaretIndex() {
      TextBlock var1 = this.layout;
      String[] var5;
      if((var5 = var1.lines) != null && this.caretRow >= 0 && this.caretRow < var5.length) {
         String var2;
         if((var2 = var5[this.caretRow]) != null && this.caretColumn < var2.length()) {
            int var4;
            // Jumps past a tag in one step, so the caret never stops between '#' and its two
            // digits.
            for(var4 = this.caretColumn + 1; isInsideCodeTag(var2, var4); ++var4) {
               ;
            }

            return var4;
         }

         return -1;
      } else {
         return -1;
      }
   }

   // true if the index lies inside a '#' tag followed by two digits
   private static boolean isInsideCodeTag(String var0, int var1) {
      if(var1 != 0 && var1 < var0.length()) {
         int var2;
         if((var2 = var0.lastIndexOf(35, var1)) == -1 || var0.length() < var2 + 3 || !Character.isDigit(var0.charAt(var2 + 1)) || !Character.isDigit(var0.charAt(var2 + 2))) {
            return false;
         } else {
            var2 = var1 - var2;
            return var2 == 1 || var2 == 2;
         }
      } else {
         return false;
      }
   }

   public boolean handleKey(int var1, int var2) {
      // The container handles the key first, and only keys it leaves unused move the caret.
      if(super.handleKey(var1, var2)) {
         return true;
      } else if(this.text == null) {
         return false;
      } else {
         // Key codes: 1 moves up, 6 down, 2 left, 5 right, and 8 opens the native editor. Caret
         // keys work only while active2 is set.
         switch(var2) {
         case 1:
            if(this.active2) {
               var1 = this.caretRow;
               TextBlock var5 = this.layout;
               String[] var11 = var5.lines;
               if(var1 > 0) {
                  --this.caretRow;
                  // The column is clamped to the shorter line, then pushed forward if it lands
                  // inside a tag.
                  if(this.caretColumn > var11[this.caretRow].length()) {
                     this.caretColumn = var11[this.caretRow].length();
                  }

                  if(isInsideCodeTag(var11[this.caretRow], this.caretColumn)) {
                     var2 = this.nextCaretIndex();
                     if(var2 != -1) {
                        this.caretColumn = var2;
                     }
                  }

                  // Each caret move returns whether the caret is still visible; false lets the
                  // caller scroll.
                  return this.isCaretInView();
               }

               return false;
            }
            break;
         case 2:
            if(this.active2) {
               if(this.caretColumn > 0) {
                  TextBlock var7 = this.layout;
                  String[] var4 = var7.lines;
                  String var10;
                  int var13;
                  if(var4 != null && this.caretRow >= 0 && this.caretRow < var4.length && (var10 = var4[this.caretRow]) != null && this.caretColumn > 0) {
                     // Stepping left also skips back across a whole tag, ending on the '#' itself.
                     for(var13 = this.caretColumn - 1; isInsideCodeTag(var10, var13); --var13) {
                        ;
                     }
                  } else {
                     var13 = -1;
                  }

                  if(var13 != -1) {
                     this.caretColumn = var13;
                  }

                  return this.isCaretInView();
               }

               return false;
            }
            break;
         case 5:
            if(this.active2) {
               TextBlock var8 = this.layout;
               String[] var15;
               if((var15 = var8.lines) != null && this.caretRow < var15.length && this.caretColumn < var15[this.caretRow].length()) {
                  var1 = this.nextCaretIndex();
                  if(var1 != -1) {
                     this.caretColumn = var1;
                  }

                  return this.isCaretInView();
               }

               return false;
            }
            break;
         case 6:
            if(this.active2) {
               TextBlock var9 = this.layout;
               String[] var3;
               if((var3 = var9.lines) != null && this.caretRow + 1 < var3.length) {
                  ++this.caretRow;
                  if(this.caretColumn > var3[this.caretRow].length()) {
                     this.caretColumn = var3[this.caretRow].length();
                  }

                  if(isInsideCodeTag(var3[this.caretRow], this.caretColumn)) {
                     var2 = this.nextCaretIndex();
                     if(var2 != -1) {
                        this.caretColumn = var2;
                     }
                  }

                  return this.isCaretInView();
               }

               return false;
            }
            break;
         case 8:
            if(this.active2) {
               this.openTextBox();
               return true;
            }
            break;
         default:
            return false;
         }

         return false;
      }
   }

   public boolean handlePointerPressed(int var1, int var2) {
      if(super.handlePointerPressed(var1, var2)) {
         return true;
      } else if(this.active2) {
         this.openTextBox();
         return true;
      } else {
         return false;
      }
   }

   public final int getMaxLength() {
      return this.maxLength;
   }

   public final void openTextBox() {
      // Markup is stripped before editing, so the user never sees tag codes in the TextBox.
      this.showTextBox(this.pendingText, TextBlock.stripMeta(this.text), this.maxLength, this.inputType);
   }

   public final void openTextBoxWith(String var1) {
      this.showTextBox(this.pendingText, var1, this.maxLength, this.inputType);
   }

   /**
    * Text longer than the limit is cut before building the TextBox, whose constructor requires the
    * initial text to fit maxLength.
    */
   private void showTextBox(String var1, String var2, int var3, int var4) {
      if(this.active2) {
         this.maxLength = var3;
         String var5 = var2;
         if(var2 != null && var2.length() > var3) {
            var5 = var2.substring(0, var3);
         }

         TextBox var6 = new TextBox(var1, var5, var3, var4);
         if(this.useStandardCommands) {
            // The commands are created once and reused, so commandAction can recognize them by
            // identity.
            if(this.cancelCommand == null) {
               this.cancelCommand = new Command("取消", 2, 2);
            }

            if(this.okCommand == null) {
               this.okCommand = new Command("确定", 4, 1);
            }

            var6.addCommand(this.cancelCommand);
            var6.addCommand(this.okCommand);
         }

         for(int var7 = 0; var7 < (this.extraCommands == null?0:this.extraCommands.length); ++var7) {
            var6.addCommand(this.extraCommands[var7]);
         }

         var6.setCommandListener(this);
         BaseScreen.showScreen(var6);
      }

   }

   public final void startBlinking(boolean var1, int var2) {
      this.blinkEnabled = true;
      this.blinkPeriod = (long)var2;
   }

   /**
    * Despite the name, this method runs per frame: it drives timed auto-scroll while blinking is
    * enabled, then eases one pixel per call toward scrollTarget.
    */
   public void dispose() {
      super.dispose();
      if(this.active2 && this.isFocused()) {
         GameView.getInstance().clearRepaintPending();
      }

      if(this.blinkEnabled) {
         long var1 = System.currentTimeMillis();
         // The first call only records a time, so the first scroll step comes one full period
         // later.
         if(this.lastBlinkMillis == 0L) {
            this.lastBlinkMillis = var1;
         } else if(var1 - this.lastBlinkMillis > this.blinkPeriod) {
            this.lastBlinkMillis = var1;
            int var3 = super.contentLength - super.contentHeight;
            this.scrollTarget = super.scrollOffset;
            if(this.scrollTarget == 0) {
               ++this.idleTicks;
               // idleTicks is incremented just before this check, so it is always positive here
               // and the pause at the top never actually happens.
               if(this.idleTicks <= 0) {
                  return;
               }

               this.idleTicks = 0;
            }

            // advance by the height of the next wrapped line
            int var6 = 0;
            if(this.layout != null && this.layout.lineHeights != null && this.wrapIndex + 1 < this.layout.lineHeights.length) {
               var6 = this.layout.lineHeights[++this.wrapIndex] + 1;
            }

            this.scrollTarget += var6;
            // With no wrapped line left, the view jumps back to the top and onPageEnd fires.
            // idleTicks is never negative, so this happens every time.
            if(var6 == 0) {
               ++this.idleTicks;
               if(this.idleTicks >= 0) {
                  this.idleTicks = 0;
                  this.wrapIndex = 0;
                  this.setScrollOffset(0);
                  this.onPageEnd();
               }

               return;
            }

            // Clamps to the largest scroll offset (content length minus view height) and stops
            // easing.
            if(this.scrollTarget >= var3) {
               this.setScrollOffset(var3);
               this.scrollTarget = -1;
            }
         }
      }

      if(this.scrollTarget != -1 && super.scrollOffset != this.scrollTarget) {
         this.setScrollOffset(super.scrollOffset + 1);
         if(super.scrollOffset == this.scrollTarget) {
            this.scrollTarget = -1;
         }
      }

   }

   public void onPageEnd() {
   }

   public final void paintBorderAndOverlay(Graphics var1) {
      if(this.showBorder) {
         ArrayUtil.drawBevelBox(var1, 0, 0, super.width - 1, super.height, this.borderColor2, this.backColor, this.foreColor, 2);
      }

      super.paintBorderAndOverlay(var1);
   }

   public void paintItems(Graphics var1) {
      super.paintItems(var1);
      // The caret shows for 1000 ms out of every 1500 ms of wall-clock time.
      if(this.active2 && this.isFocused() && System.currentTimeMillis() % 1500L < 1000L) {
         var1.setColor(4474111);
         int var2 = this.getCaretX();
         int var3 = this.getCaretY();
         var1.drawLine(var2, var3 + 1, var2, var3 + this.layout.font.getHeight() - 1);
      }

   }

   public final int getCaretX() {
      TextBlock var2 = this.layout;
      String[] var3 = var2.lines;
      Font var1 = this.layout.font;
      String var6 = "";
      String var4;
      // An out-of-range row is reset to 0 and the column is clamped, so painting corrects a caret
      // left stale by a layout change.
      if(var3 != null && this.caretRow < var3.length) {
         var4 = var3[this.caretRow];
      } else {
         this.caretRow = 0;
         var4 = var6;
      }

      if(this.caretColumn > var4.length()) {
         this.caretColumn = var4.length();
      }

      int var5 = this.layout.getX();
      if(this.caretColumn > 0) {
         var5 += ArrayUtil.textWidth(var4.substring(0, this.caretColumn), var1, this.bold);
      } else {
         ++var5;
      }

      // Keeps the caret 2 pixels inside the right padding, so a caret at the end of a full line is
      // still drawn.
      if(var5 > super.width - super.paddingX - 2) {
         var5 = super.width - super.paddingX - 2;
      }

      return var5;
   }

   public final int getCaretY() {
      Font var2 = this.layout.font;
      TextBlock var1 = this.layout;
      String[] var3 = var1.lines;
      int var4 = this.layout.getY();
      int var5 = this.layout.margin;
      int var6 = 0;
      if(var3 != null && this.caretRow < var3.length) {
         for(; var6 < this.caretRow; ++var6) {
            var4 += ArrayUtil.textHeight(var3[var6], var2, this.bold) + 1;
         }
      }

      var6 = 0;
      if(var3 != null) {
         if(this.caretRow < var3.length) {
            var6 = (ArrayUtil.textHeight(var3[this.caretRow], var2, this.bold) + 1 - var2.getHeight()) / 2;
         }
      }

      return var4 + var5 + var6;
   }
}
