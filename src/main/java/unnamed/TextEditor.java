/*
 * Text field widget that shows its text wrapped in a child TextBlock, draws a blinking caret moved
 * by key actions, and hands real editing to a native MIDP TextBox. The TextBox is opened from
 * openTextBox, from handlePointerPressed, or from key action 8. Its OK command comes back through
 * commandAction, which flattens line breaks and calls updateText to rewrap, scroll to the top and
 * put the caret at the end. Caret moves skip over tags made of '#' plus two digits in the wrapped
 * lines. tick can also scroll the text automatically, one wrapped line at a time.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class TextEditor extends Container implements CommandListener {
   /**
    * Gate for editing: while it is false, caret drawing, caret keys, taps and the TextBox all do
    * nothing.
    */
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
   /**
    * The caret is a character column within one wrapped line of layout.lines (caretColumn) plus
    * that line's index (caretRow).
    */
   private int caretColumn;
   private int caretRow;
   private long lastBlinkMillis;
   private long blinkPeriod;
   private boolean blinkEnabled;
   /**
    * Counter that tick bumps at the top of the text and when auto-scroll runs out of lines.
    */
   private int idleTicks;
   private int wrapCount;
   /**
    * Index into layout.lineHeights of the last line that auto-scroll advanced past.
    */
   private int wrapIndex;
   public Command[] extraCommands;
   public CommandListener commandListener;
   public boolean useStandardCommands;
   /**
    * Scroll offset that tick eases toward one pixel per call; -1 means there is no target.
    */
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
      this.setTextColor(0);
      this.layout.setAlignment(4);
      // The layout fills the content area and is added as a child. updateText applies these bounds
      // again before each rewrap.
      this.layout.setBounds(super.contentX, super.contentY, super.contentWidth, super.contentHeight);
      this.addChild(this.layout);
   }

   public final void setTextColor(int color) {
      this.layout.textColor = color;
   }

   public static String normalizeText(String input) {
      // Turns every CR and LF into a space, so "a\r\nb" becomes "a  b" and the layout gets no hard
      // line breaks from the TextBox.
      String spaced = input.replace('\n', ' ');
      input = spaced.replace('\r', ' ');
      return input;
   }

   public void commandAction(Command command, Displayable displayable) {
      if(command == this.cancelCommand) {
         // Cancel goes back to the canvas without touching the text.
         BaseScreen.showScreen(BaseScreen.canvasHelper);
      } else if(command == this.okCommand) {
         if(displayable instanceof TextBox) {
            // OK flattens the edited string and rewraps it with the current bold setting.
            // Scrolling then returns to the top before the canvas is shown again.
            String newText = normalizeText(((TextBox)displayable).getString());
            this.updateText(newText, this.bold);
            this.resetCaret();
         }

         this.setScrollOffset(0);
         BaseScreen.showScreen(BaseScreen.canvasHelper);
      } else if(this.commandListener != null) {
         this.commandListener.commandAction(command, displayable);
      }

   }

   // places the caret at the end of the last line
   private void resetCaret() {
      String[] lines;
      // With no wrapped lines, the caret sits at row 0, column 0.
      if((lines = this.layout.lines) == null || lines.length == 0) {
         this.caretRow = 0;
         this.caretColumn = 0;
         return;
      }

      this.caretRow = lines.length - 1;
      this.caretColumn = lines[this.caretRow].length();
   }

   public void setText(String newText) {
      this.updateText(newText, this.bold);
   }

   public void updateText(String newText, boolean isBold) {
      String value = newText;
      if(newText == null) {
         value = "";
      }

      this.text = value;
      this.bold = isBold;
      this.layout.setBounds(super.contentX, super.contentY, super.contentWidth, super.contentHeight);
      String displayText;
      // password input is shown masked
      if(this.inputType == 65536) {
         displayText = "";

         for(int i = 0; i < value.length(); ++i) {
            displayText = String.valueOf(displayText) + '*';
         }
      } else {
         displayText = value;
      }

      this.layout.setTextWrapped(displayText, super.contentWidth, this.bold);
      // When the scroll bar is not hidden and the wrapped text is taller than the content area,
      // the text is wrapped again barWidth narrower so it does not run under the bar.
      if(!super.hidden && super.contentHeight < this.layout.getHeight2()) {
         this.layout.setTextWrapped(displayText, super.contentWidth - super.barWidth, this.bold);
      }

      // contentLength sets the scroll range. The view then goes to the top and the caret to the
      // end of the last line.
      super.contentLength = this.layout.getHeight2();
      this.setScrollOffset(0);
      this.resetCaret();
   }

   /**
    * Computes the caret's top the same way getCaretY does, then reports whether a whole font-high
    * line at that y fits between scrollOffset and scrollOffset plus contentHeight. layout.lines
    * must not be null here.
    */
   private boolean isCaretInView() {
      Font font = this.layout.font;
      int fontHeight = font.getHeight();
      int y = this.layout.getY();
      int margin = this.layout.margin;
      String[] lines = this.layout.lines;

      int i;
      for(i = 0; i < this.caretRow; ++i) {
         // Each line before the caret adds its text height plus one pixel of spacing.
         y += ArrayUtil.textHeight(lines[i], font, this.bold) + 1;
      }

      i = 0;
      if(this.caretRow < lines.length) {
         // Centers the font-high caret in a taller line: a 20-pixel line with a 16-pixel font
         // gives (20 + 1 - 16) / 2 = 2.
         i = (ArrayUtil.textHeight(lines[this.caretRow], font, this.bold) + 1 - fontHeight) / 2;
      }

      y = y + margin + i;
      return y >= super.scrollOffset && y + fontHeight <= super.scrollOffset + super.contentHeight;
   }

   // next caret column on the current line, skipping over markup tags
   private int nextCaretIndex() {
      String[] lines;
      if((lines = this.layout.lines) != null && this.caretRow >= 0 && this.caretRow < lines.length) {
         String line;
         if((line = lines[this.caretRow]) != null && this.caretColumn < line.length()) {
            int index;
            // For "ab#12cd" with the caret at 2, indexes 3 and 4 are inside the tag, so the result
            // is 5, just after "12". A result of -1 means the caret is already at the line end or
            // the row is invalid.
            for(index = this.caretColumn + 1; isInsideCodeTag(line, index); ++index) {
               ;
            }

            return index;
         }

         return -1;
      } else {
         return -1;
      }
   }

   // true if the index lies inside a '#' tag followed by two digits
   private static boolean isInsideCodeTag(String line, int index) {
      // The nearest '#' at or before index must be followed by two digits, and index must be one
      // or two characters past it. In "ab#12cd" only 3 and 4 count; index 2 (the '#' itself),
      // index 0 and any index at or past the end do not.
      if(index != 0 && index < line.length()) {
         int hashPos;
         if((hashPos = line.lastIndexOf(35, index)) == -1 || line.length() < hashPos + 3 || !Character.isDigit(line.charAt(hashPos + 1)) || !Character.isDigit(line.charAt(hashPos + 2))) {
            return false;
         } else {
            hashPos = index - hashPos;
            return hashPos == 1 || hashPos == 2;
         }
      } else {
         return false;
      }
   }

   public boolean handleKey(int keyCode, int gameAction) {
      // The parent container gets the key first. Only actions 1, 2, 5, 6 and 8 do anything, and
      // only while active2 is set. Each move returns whether the caret is still in view
      // afterwards, not whether it moved.
      if(super.handleKey(keyCode, gameAction)) {
         return true;
      } else if(this.text == null) {
         return false;
      } else {
         switch(gameAction) {
         // Action 1 moves up one line, clamps the column to the new line's length and pushes it
         // forward out of any tag it lands in. On the first line it returns false.
         case 1:
            if(this.active2) {
               keyCode = this.caretRow;
               String[] lines = this.layout.lines;
               if(keyCode > 0) {
                  --this.caretRow;
                  if(this.caretColumn > lines[this.caretRow].length()) {
                     this.caretColumn = lines[this.caretRow].length();
                  }

                  if(isInsideCodeTag(lines[this.caretRow], this.caretColumn)) {
                     gameAction = this.nextCaretIndex();
                     if(gameAction != -1) {
                        this.caretColumn = gameAction;
                     }
                  }

                  return this.isCaretInView();
               }

               return false;
            }
            break;
         // Action 2 steps left, walking back over tag positions. From column 5 in "ab#12cd" it
         // checks 4 and 3, both inside the tag, and stops at 2.
         case 2:
            if(this.active2) {
               if(this.caretColumn > 0) {
                  String[] lines = this.layout.lines;
                  String line;
                  int index;
                  if(lines != null && this.caretRow >= 0 && this.caretRow < lines.length && (line = lines[this.caretRow]) != null && this.caretColumn > 0) {
                     for(index = this.caretColumn - 1; isInsideCodeTag(line, index); --index) {
                        ;
                     }
                  } else {
                     index = -1;
                  }

                  if(index != -1) {
                     this.caretColumn = index;
                  }

                  return this.isCaretInView();
               }

               return false;
            }
            break;
         // Action 5 steps right through nextCaretIndex. At the end of a line nothing moves and
         // false is returned.
         case 5:
            if(this.active2) {
               String[] lines;
               if((lines = this.layout.lines) != null && this.caretRow < lines.length && this.caretColumn < lines[this.caretRow].length()) {
                  keyCode = this.nextCaretIndex();
                  if(keyCode != -1) {
                     this.caretColumn = keyCode;
                  }

                  return this.isCaretInView();
               }

               return false;
            }
            break;
         // Action 6 mirrors action 1 downward and stops at the last line.
         case 6:
            if(this.active2) {
               String[] lines;
               if((lines = this.layout.lines) != null && this.caretRow + 1 < lines.length) {
                  ++this.caretRow;
                  if(this.caretColumn > lines[this.caretRow].length()) {
                     this.caretColumn = lines[this.caretRow].length();
                  }

                  if(isInsideCodeTag(lines[this.caretRow], this.caretColumn)) {
                     gameAction = this.nextCaretIndex();
                     if(gameAction != -1) {
                        this.caretColumn = gameAction;
                     }
                  }

                  return this.isCaretInView();
               }

               return false;
            }
            break;
         // Action 8 opens the native TextBox.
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

   /**
    * While active2 is set, any tap the parent does not consume opens the TextBox, wherever it
    * lands.
    */
   public boolean handlePointerPressed(int x, int y) {
      if(super.handlePointerPressed(x, y)) {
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
      // The TextBox starts from text passed through TextBlock.stripMeta, not from the masked or
      // wrapped display string. pendingText is its title.
      this.showTextBox(this.pendingText, TextBlock.stripMeta(this.text), this.maxLength, this.inputType);
   }

   public final void openTextBoxWith(String initialText) {
      this.showTextBox(this.pendingText, initialText, this.maxLength, this.inputType);
   }

   private void showTextBox(String title, String initialText, int maxSize, int constraints) {
      if(this.active2) {
         this.maxLength = maxSize;
         String boxText = initialText;
         // Longer text is cut to maxSize, since the MIDP TextBox constructor rejects initial text
         // over its maximum size.
         if(initialText != null && initialText.length() > maxSize) {
            boxText = initialText.substring(0, maxSize);
         }

         TextBox box = new TextBox(title, boxText, maxSize, constraints);
         if(this.useStandardCommands) {
            // Commands are created once and kept, so commandAction can recognize them by identity.
            // Cancel is a BACK command and OK is an OK command with the higher priority (1).
            if(this.cancelCommand == null) {
               this.cancelCommand = new Command("取消", 2, 2);
            }

            if(this.okCommand == null) {
               this.okCommand = new Command("确定", 4, 1);
            }

            box.addCommand(this.cancelCommand);
            box.addCommand(this.okCommand);
         }

         for(int i = 0; i < (this.extraCommands == null?0:this.extraCommands.length); ++i) {
            box.addCommand(this.extraCommands[i]);
         }

         // This editor listens for every command on the TextBox and forwards the ones it does not
         // handle.
         box.setCommandListener(this);
         BaseScreen.showScreen(box);
      }

   }

   /**
    * Turns on timed auto-scroll in tick, which then advances at most once per period milliseconds.
    */
   public final void startBlinking(boolean enable, int period) {
      this.blinkEnabled = true;
      this.blinkPeriod = period;
   }

   /**
    * Runs per frame: it drives timed auto-scroll while blinking is
    * enabled, then eases one pixel per call toward scrollTarget.
    */
   public void tick() {
      super.tick();
      if(this.active2 && this.isFocused()) {
         GameView.getInstance().clearRepaintPending();
      }

      if(this.blinkEnabled) {
         long now = System.currentTimeMillis();
         // The first pass only records the start time. Each later pass steps once more than
         // blinkPeriod ms have passed since the last step.
         if(this.lastBlinkMillis == 0L) {
            this.lastBlinkMillis = now;
         } else if(now - this.lastBlinkMillis > this.blinkPeriod) {
            this.lastBlinkMillis = now;
            int maxOffset = super.contentLength - super.contentHeight;
            // Scrolling continues from the current offset; at the top, idleTicks is bumped and
            // cleared before stepping.
            this.scrollTarget = super.scrollOffset;
            if(this.scrollTarget == 0) {
               ++this.idleTicks;
               if(this.idleTicks <= 0) {
                  return;
               }

               this.idleTicks = 0;
            }

            // advance by the height of the next wrapped line
            int step = 0;
            if(this.layout != null && this.layout.lineHeights != null && this.wrapIndex + 1 < this.layout.lineHeights.length) {
               // The step adds one pixel of line spacing, as getCaretY does. With lineHeights {16,
               // 16, 16} and wrapIndex 0, the step is 17.
               step = this.layout.lineHeights[++this.wrapIndex] + 1;
            }

            this.scrollTarget += step;
            // With no lines left, scrolling restarts at the top with wrapIndex 0 and onPageEnd is
            // called.
            if(step == 0) {
               ++this.idleTicks;
               if(this.idleTicks >= 0) {
                  this.idleTicks = 0;
                  this.wrapIndex = 0;
                  this.setScrollOffset(0);
                  this.onPageEnd();
               }

               return;
            }

            // Near the end, the view jumps straight to the last offset instead of easing.
            if(this.scrollTarget >= maxOffset) {
               this.setScrollOffset(maxOffset);
               this.scrollTarget = -1;
            }
         }
      }

      // Easing only moves forward, one pixel per call, and clears the target once it is reached.
      if(this.scrollTarget != -1 && super.scrollOffset != this.scrollTarget) {
         this.setScrollOffset(super.scrollOffset + 1);
         if(super.scrollOffset == this.scrollTarget) {
            this.scrollTarget = -1;
         }
      }

   }

   /**
    * Hook for subclasses, called each time auto-scroll runs past the last line and returns to the
    * top.
    */
   public void onPageEnd() {
   }

   public final void paintBorderAndOverlay(Graphics g) {
      if(this.showBorder) {
         // The border is drawn before the parent's overlay, so the overlay paints over it.
         ArrayUtil.drawBevelBox(g, 0, 0, super.width - 1, super.height, this.borderColor2, this.backColor, this.foreColor, 2);
      }

      super.paintBorderAndOverlay(g);
   }

   public void paintItems(Graphics g) {
      super.paintItems(g);
      // The caret blinks by the clock: it shows for the first 1000 ms of each 1500 ms cycle and is
      // hidden for the last 500 ms.
      if(this.active2 && this.isFocused() && System.currentTimeMillis() % 1500L < 1000L) {
         g.setColor(4474111);
         int x = this.getCaretX();
         int y = this.getCaretY();
         // Vertical line one pixel shorter than the font at each end.
         g.drawLine(x, y + 1, x, y + this.layout.font.getHeight() - 1);
      }

   }

   public final int getCaretX() {
      String[] lines = this.layout.lines;
      Font font = this.layout.font;
      String line;
      // Out-of-range state is corrected in place: a bad row resets caretRow to 0 and a column past
      // the line end is clamped. This getter can therefore change the caret fields.
      if(lines != null && this.caretRow < lines.length) {
         line = lines[this.caretRow];
      } else {
         this.caretRow = 0;
         line = "";
      }

      if(this.caretColumn > line.length()) {
         this.caretColumn = line.length();
      }

      int x = this.layout.getX();
      // Column 0 puts the caret one pixel right of the layout's x. Otherwise x moves by the width
      // of the text before the caret, e.g. 4 + 30 = 34 for a 30-pixel prefix.
      if(this.caretColumn > 0) {
         x += ArrayUtil.textWidth(line.substring(0, this.caretColumn), font, this.bold);
      } else {
         ++x;
      }

      // x is kept inside the widget, two pixels short of the right padding.
      if(x > super.width - super.paddingX - 2) {
         x = super.width - super.paddingX - 2;
      }

      return x;
   }

   /**
    * Unlike isCaretInView, this tolerates null lines and an out-of-range row; then only the
    * layout's y plus margin is returned.
    */
   public final int getCaretY() {
      Font font = this.layout.font;
      String[] lines = this.layout.lines;
      int y = this.layout.getY();
      int margin = this.layout.margin;
      int i = 0;
      if(lines != null && this.caretRow < lines.length) {
         for(; i < this.caretRow; ++i) {
            y += ArrayUtil.textHeight(lines[i], font, this.bold) + 1;
         }
      }

      i = 0;
      if(lines != null) {
         if(this.caretRow < lines.length) {
            i = (ArrayUtil.textHeight(lines[this.caretRow], font, this.bold) + 1 - font.getHeight()) / 2;
         }
      }

      return y + margin + i;
   }
}
