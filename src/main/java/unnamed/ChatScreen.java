/*
 * Runs the in-game chat overlay. It lays out an emoji/records toolbar, a single-line input and a
 * three-row list of quick phrases, and sits over a previous screen once attachTo has been called.
 * Sending from the input or the phrase list encodes a text packet, sends it through the game
 * screen, then detaches through saveAndDetach. Incoming lines enter through the static
 * appendChatLine into a shared history of at most 20 blocks, which chatList shows only while
 * recordsExpanded is set. Static fields keep the draft, the selected phrase and the focus
 * position, so a new instance reopens where the last one left off.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

public final class ChatScreen extends SoftKeyBar implements CommandListener {
    private TextBlock backButton = new TextBlock("返回");
   private TextBlock sendButton = new TextBlock("发送");
   private TextBlock emojiButton = new TextBlock("表情");
   private TextBlock editButton = new TextBlock("编辑");
   private TextBlock copyButton = new TextBlock("复制");
   private TextBlock selectButton = new TextBlock("选择");
   private Widget emojiBar = new Widget();
   private Widget actionBar = new Widget();
   private TextBlock expandButton = new TextBlock("展开聊天记录");
   private TextBlock collapseButton = new TextBlock("关闭聊天记录");
   private SoftKeyBar previousScreen;
   private Widget toolbar;
   /**
    * The field's text may be the inputHint string itself. Code tests for the hint by reference
    * (==), so the hint must be set from inputHint and not from an equal copy.
    */
   private MultiTapTextBox inputField = new MultiTapTextBox("", 0, 40);
   private ChoiceList messageList = new ChoiceList();
   /**
    * Set when a native TextBox command arrives. While it is true, handleKey's send-on-action-8
    * shortcut is skipped; the emoji command path does not reset it.
    */
   private boolean inCommand = false;
   private Command emojiCommand;
   private Command cancelCommand;
   private Command sendCommand;
   /**
    * Static, so the phrase last sent or copied stays selected in the next ChatScreen.
    */
   private static int savedListIndex = 0;
   /**
    * Draft carried to the next instance: show writes it, a send clears it, and the constructor
    * reads it, treating null as empty.
    */
   private static String savedDraft;
   /**
    * Shared history list. It is a child only while recordsExpanded is set, and its items are
    * rebuilt from chatMessages.
    */
   private static ChoiceList chatList;
   /**
    * TextBlocks in arrival order with the oldest at index 0, capped at 20 by appendChatLine.
    */
   private static Vector chatMessages;
   private ChatPanel footerPanel;
   private ChatPanel overlayPanel;
   public static boolean recordsExpanded;
   /**
    * Collapsed position, captured in attachTo and restored by updateLayout when the records are
    * closed.
    */
   private static int listTop;
   private static int listLeft;
   /**
    * -1 means no focus is saved. attachTo restores focus only when this is 0 or more, and restores
    * list selection and offset only when savedSelected is also 0 or more.
    */
   private static int savedPosition;
   private static int savedSelected;
   private static int savedOffset;
   private String inputHint;
   private String inputValue;
   /**
    * Caret taken from the last native TextBox, exposed through getCaretPosition for insertTextAt
    * callers.
    */
   private int caretPosition;

   static {
      chatList = new ChoiceList();
      chatMessages = new Vector();
      recordsExpanded = false;
      listTop = 0;
      listLeft = 0;
      savedPosition = -1;
      savedSelected = -1;
      savedOffset = -1;
   }

   public ChatScreen() {
      this.footerPanel = null;
      this.overlayPanel = null;
      this.inputHint = "输入聊天内容";
      this.inputValue = "";
      this.caretPosition = 0;
      // These go to the native text box through extraCommands. Type 2 is Command.BACK and type 4
      // is Command.OK, so emoji and cancel share the back type and are ordered by priorities 1 and
      // 2.
      this.emojiCommand = new Command("表情", 2, 1);
      this.cancelCommand = new Command("取消", 2, 2);
      this.sendCommand = new Command("发送", 4, 1);
      this.setSize(this.width, this.height / 2);
      this.setItemSize(-1, -1);
      this.overlayPanel = new ChatPanel();
      this.addChild(this.overlayPanel);
      this.footerPanel = new ChatPanel();
      this.addChild(this.footerPanel);
      Project commPak = ResourceStore.getGameCommPak();
      ImageElement imageElement = (ImageElement)commPak.getItem(0, 6);
      Image image = imageElement.getImage();
      TileSprite emojiIcon = new TileSprite();
      // The common image is split into three equal frames side by side. Frame 0 is the emoji icon
      // and frame 2, at x = 2·frameWidth, is the records icon; a 60-pixel-wide image gives
      // 20-pixel frames with the records icon at x 40.
      int frameWidth = image.getWidth() / 3;
      int frameHeight = image.getHeight();
      emojiIcon.setGrid(image, 0, 0, frameWidth, frameHeight, 1);
      TileSprite recordsIcon = new TileSprite();
      recordsIcon.setGrid(image, frameWidth * 2, 0, frameWidth, frameHeight, 1);
      this.toolbar = new Widget();
      TextBlock emojiLabel = new TextBlock("表情");
      // Toolbar width leaves 12 pixels each side, because the toolbar is placed at x 12. Its
      // height is 2 more than the taller of icon and label, and both bars take that height minus
      // 2: icon 16 and label 14 give a toolbar of 18 and bars of 16.
      this.toolbar.setSize(this.width - 24, 2 + Math.max(emojiIcon.getHeight2(), emojiLabel.getHeight2()));
      this.emojiBar.setPosition(2, 0);
      this.emojiBar.cornerRadius = 4;
      this.emojiBar.setSize(emojiIcon.getWidth() + emojiLabel.getWidth() + 4, this.toolbar.getHeight2() - 2);
      this.emojiBar.focusBackgroundColor = 813476;
      // The action bar starts 8 pixels right of the emoji bar and is sized for the expand label.
      this.actionBar.setPosition(this.emojiBar.getX() + this.emojiBar.getWidth() + 8, 0);
      this.actionBar.cornerRadius = 4;
      this.actionBar.setSize(recordsIcon.getWidth() + this.expandButton.getWidth() + 4, this.toolbar.getHeight2() - 2);
      this.actionBar.focusBackgroundColor = 813476;
      // Icons and labels are centred vertically as (bar height − item height) / 2, for example (16
      // − 12) / 2 = 2.
      emojiIcon.setPosition(0, (this.emojiBar.getHeight2() - emojiIcon.getHeight2()) / 2);
      emojiLabel.setPosition(2 + emojiIcon.getX() + emojiIcon.getWidth(), (this.emojiBar.getHeight2() - emojiLabel.getHeight2()) / 2);
      emojiLabel.textColor = 6134220;
      emojiLabel.highlightColor = 16777215;
      this.expandButton.highlightColor = 16777215;
      this.collapseButton.highlightColor = 16777215;
      recordsIcon.setPosition(2, (this.actionBar.getHeight2() - recordsIcon.getHeight2()) / 2);
      this.expandButton.setPosition(recordsIcon.getX() + 2 + recordsIcon.getWidth(), (this.actionBar.getHeight2() - this.expandButton.getHeight2()) / 2);
      // The collapse label takes the expand label's exact position, so swapping it into the same
      // slot keeps the layout.
      this.collapseButton.setPosition(this.expandButton.getX(), this.expandButton.getY());
      this.expandButton.textColor = 6134220;
      this.collapseButton.textColor = 6134220;
      emojiIcon.enabled = false;
      recordsIcon.enabled = false;
      this.emojiBar.addChild(emojiIcon);
      this.emojiBar.addChild(emojiLabel);
      this.actionBar.addChild(recordsIcon);
      this.actionBar.addChild(this.expandButton);
      this.toolbar.addChild(this.emojiBar);
      this.toolbar.addChild(this.actionBar);
      this.addChild(this.toolbar);
      // dispatchEvent matches these bars by reference as event sources, to open the emoji dialog
      // or to toggle the records view.
      this.emojiBar.setHandler(this);
      this.actionBar.setHandler(this);
      this.emojiBar.bubbles = true;
      this.actionBar.bubbles = true;
      this.toolbar.setNavigationKeys(2, 5);
      // The input is at least one cell height plus 4 tall and sits 2 pixels below the toolbar.
      this.inputField.setSize(this.width - 12, Math.max(this.inputField.getHeight2(), UiMetrics.cellHeight + 4));
      this.inputField.setPosition(6, this.toolbar.getY() + this.toolbar.getHeight2() + 2);
      this.inputField.showBorder = true;
      this.inputField.inputMode = -1;
      this.inputField.backgroundColor = 16777215;
      this.inputField.borderColor = 2583691;
      this.inputField.focusBorderColor = -1;
      // The commandListener routes these native text box commands to commandAction.
      Command[] commands = new Command[]{this.emojiCommand, this.sendCommand, this.cancelCommand};
      this.inputField.extraCommands = commands;
      this.inputField.commandListener = this;
      this.inputField.useStandardCommands = false;
      // Restores the draft left by a previous instance; null starts the field empty.
      this.inputField.updateText(savedDraft == null ? "" : savedDraft, true);
      this.addChild(this.inputField);
      // Tall enough for three rows of label height plus top and bottom padding.
      this.messageList.setSize(this.width - 6, 3 * emojiLabel.getHeight2() + 2 * this.messageList.paddingY);
      this.messageList.setPosition(3, this.inputField.getY() + this.inputField.getHeight2());
      // Quick phrases: saved chat messages first, then the menu items
      String[] phrases;
      // When there are saved chat messages but no menu items, the built-in phrase is used and the
      // chat messages are not shown. With 2 chat messages and 3 menu items the array has 5
      // entries, and index i for i from 2 to 4 takes menu item i − 2.
      if (GameSettingsScreen.menuItems != null && GameSettingsScreen.menuItems.size() > 0 && GameSettingsScreen.chatMessages != null && GameSettingsScreen.chatMessages.size() > 0) {
         phrases = new String[GameSettingsScreen.menuItems.size() + GameSettingsScreen.chatMessages.size()];
         Vector merged = new Vector();

         int i;
         for(i = 0; i < GameSettingsScreen.chatMessages.size(); ++i) {
            merged.addElement(GameSettingsScreen.chatMessages.elementAt(i));
         }

         for(i = GameSettingsScreen.chatMessages.size(); i < GameSettingsScreen.menuItems.size() + GameSettingsScreen.chatMessages.size(); ++i) {
            merged.addElement(GameSettingsScreen.menuItems.elementAt(i - GameSettingsScreen.chatMessages.size()));
         }

         merged.copyInto(phrases);
      } else if (GameSettingsScreen.menuItems != null && GameSettingsScreen.menuItems.size() > 0) {
         phrases = new String[GameSettingsScreen.menuItems.size()];
         GameSettingsScreen.menuItems.copyInto(phrases);
      } else {
         phrases = new String[]{"快点！花都谢了"};
      }

      this.messageList.foreground = 6134220;
      this.messageList.setLabels(0, phrases);
      Widget[] items = this.messageList.items;

      // Each phrase scrolls inside a width equal to the list width minus both horizontal paddings
      // minus 2.
      for(int i = 0; i < items.length; ++i) {
         ((TextBlock)items[i]).scrolling = true;
         items[i].setSize(this.messageList.getWidth() - 2 * this.messageList.paddingX - 2, items[i].getHeight2());
      }

      this.messageList.actionTarget = this;
      this.addChild(this.messageList);
      // The final height ends 12 pixels below the phrase list, and the footer panel takes the same
      // size.
      this.setSize(this.width, this.messageList.getY() + this.messageList.getHeight2() + 12);
      this.footerPanel.setSize(this.width, this.height);
      this.cyclic = true;
      // Starts on the phrase list at the index kept from the last send or copy.
      this.focusChild(this.messageList);
      if (this.messageList != null) {
         this.messageList.setSelectedIndex(savedListIndex);
      }

      // Sets the soft keys for that focus and puts the hint in place if the input is empty.
      this.updateCommands();
   }

   /**
    * Builds a coloured header of sender name and local time, a newline, then the message. The raw
    * message goes into object slot 0 so that copy can reuse it without the header. A null or empty
    * nickname falls back to the numeric player id.
    */
   public static void appendChatLine(ItemSprite sprite, String message) {
      String senderName = sprite.item.nickName;
      if (senderName == null || senderName.length() <= 0) {
         senderName = Long.toString(sprite.item.playerId);
      }

      String flaggedColor = "[meta fontColor=\"16699904\" /]";
      String selfColor = "[meta fontColor=\"5687807\" /]";
      String otherColor = "[meta fontColor=\"10479142\" /]";
      String messageColor = "[meta fontColor=\"11655423\" /]";
      // Bit 19 (524288) of rank selects the flagged colour. When playerId equals
      // GameScreen.sender.timestamp, the self colour is used instead, because isSelf is tested
      // first.
      boolean isFlagged = (sprite.item.rank & 524288) == 524288;
      boolean isSelf = sprite.item.playerId == GameScreen.sender.timestamp;
      String nameColor = isSelf ? selfColor : (isFlagged ? flaggedColor : otherColor);
      Calendar now = Calendar.getInstance();
      StringBuffer time = new StringBuffer();
      // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, each passed through
      // ArrayUtil.padTwoDigits and joined with colons.
      time.append(ArrayUtil.padTwoDigits(now.get(11))).append(':').append(ArrayUtil.padTwoDigits(now.get(12))).append(':').append(ArrayUtil.padTwoDigits(now.get(13)));
      StringBuffer line = new StringBuffer();
      line.append(nameColor).append(senderName).append(" ").append(time.toString()).append("\n").append(messageColor).append(message);
      TextBlock block = new TextBlock();
      block.setObject(0, message);
      // Wrapped to chatList's content width minus both paddings, as those values stand when the
      // line arrives.
      block.setTextWrapped(line.toString(), chatList.contentWidth - 2 * chatList.paddingX, true);
      // Keep at most 20 lines of history
      if (chatMessages.size() == 20) {
         chatMessages.removeElementAt(0);
      }

      chatMessages.addElement(block);
      refreshChatList();
   }

   /**
    * Replaces the saved chat phrases with the table's tip texts and persists them. It does nothing
    * if either list is null; the next ChatScreen puts these phrases ahead of the menu items.
    */
   public static void syncChatHistory() {
      if (GameTableScreen.tipTexts != null && GameSettingsScreen.chatMessages != null) {
         GameSettingsScreen.chatMessages.removeAllElements();

         for(int i = 0; i < GameTableScreen.tipTexts.length; ++i) {
            GameSettingsScreen.chatMessages.addElement(GameTableScreen.tipTexts[i]);
         }

         GameSettingsScreen.saveChatMessages();
      }
   }

   /**
    * Rebuilds chatList from chatMessages in the same order, oldest first; the backward loop writes
    * each index to itself. The focus flag is read before setItems and set back afterwards. This
    * method only sets enabled to true, never to false.
    */
   private static void refreshChatList() {
      boolean wasFocused = chatList.isFocused();
      if (chatMessages != null && chatMessages.size() > 0) {
         Widget[] widgets = new Widget[chatMessages.size()];

         for(int i = chatMessages.size() - 1; i >= 0; --i) {
            widgets[i] = (TextBlock)chatMessages.elementAt(i);
         }

         chatList.setItems(0, widgets);
      } else {
         chatList.setItems(0, new Widget[0]);
      }

      if (chatList.items.length > 0) {
         chatList.enabled = true;
      }

      chatList.setFocused(wasFocused);
   }

   /**
    * Empties the shared history and the list; it does nothing when there is nothing to clear.
    */
   public static void clearChatMessages() {
      if (chatMessages != null && chatMessages.size() > 0) {
         chatMessages.removeAllElements();
         chatList.setItems(0, new Widget[0]);
      }

   }

   /**
    * Must run before any layout change, because updateLayout reads previousScreen's height. The
    * shared chat list is placed at the top with a height equal to this screen's y, so it fills the
    * space above the overlay. The current position is kept as the collapsed position.
    */
   public final void attachTo(SoftKeyBar screen) {
      this.previousScreen = screen;
      if (this.previousScreen != null) {
         this.previousScreen.addOverlay(this);
         chatList.setPadding(3, 3);
         chatList.setPosition(0, 0);
         chatList.setSize(this.width, this.getY());
         chatList.actionTarget = this;
         chatList.backgroundColor = 3368595;
         chatList.borderColors = new int[]{3702457, 3702457, 3702457};
         chatList.outlineColor = 6531298;
         listLeft = this.getX();
         listTop = this.getY();
         this.updateLayout();
         // Restores the focus saved by the last saveAndDetach. Selection and scroll offset are
         // restored only if that focus is a ChoiceList.
         if (savedPosition >= 0) {
            this.setFocusIndex(savedPosition);
            if (this.getFocusedChild() instanceof ChoiceList && savedSelected >= 0) {
               ChoiceList list = (ChoiceList)this.getFocusedChild();
               list.setSelectedIndex(savedSelected);
               list.setScrollOffset(savedOffset);
            }

            this.updateCommands();
         }

      }
   }

   /**
    * Saves focus state for the next attachTo, removes the overlay, then calls show, which records
    * the draft. A second call finds previousScreen null and does nothing.
    */
   private void saveAndDetach() {
      if (this.previousScreen != null) {
         savedPosition = this.getFocusIndex();
         if (this.getFocusedChild() instanceof ChoiceList) {
            ChoiceList list = (ChoiceList)this.getFocusedChild();
            savedSelected = list.getSelectedIndex();
            savedOffset = list.scrollOffset;
         }

         this.previousScreen.removeOverlay(this);
         this.previousScreen = null;
         this.show();
      }
   }

   public final boolean handleKey(int keyCode, int action) {
      // Action 8 with a non-empty input, no open overlay and no native command in progress sends
      // the text the same way the send button does.
      if (!this.inCommand && this.getOverlayCount() == 0 && action == 8 && this.getFocusedChild() == this.inputField && this.inputField.text != null && this.inputField.text.length() > 0) {
         this.dispatchEvent(this.sendButton, this);
         return true;
      } else if (super.handleKey(keyCode, action)) {
         return true;
      } else if (keyCode == 42) {
         recordsExpanded = !recordsExpanded;
         this.updateLayout();
         return true;
      } else if (keyCode == 48) {
         this.saveAndDetach();
         return true;
      } else {
         return false;
      }
   }

   public final void onFocusChanged(Widget oldFocus, Widget newFocus) {
      super.onFocusChanged(oldFocus, newFocus);
      this.updateCommands();
   }

   /**
    * Soft keys follow focus. Input gives edit/back with send in the centre; the phrase list gives
    * copy/back with send; history gives copy/back with no centre item; a toolbar bar gives
    * select/back. Toolbar focus is detected by the focused child's own focused child being one of
    * the bars.
    */
   private void updateCommands() {
      if (this.getFocusedChild() == this.inputField) {
         this.setSoftKeys(this.editButton, this.backButton);
         this.setCenterItem(this.sendButton);
      } else if (this.getFocusedChild().getFocusedChild() != this.emojiBar && this.getFocusedChild().getFocusedChild() != this.actionBar) {
         if (this.getFocusedChild() == this.messageList) {
            this.setSoftKeys(this.copyButton, this.backButton);
            this.setCenterItem(this.sendButton);
         } else if (this.getFocusedChild() == chatList) {
            this.setSoftKeys(this.copyButton, this.backButton);
            this.setCenterItem((Widget)null);
         }
      } else {
         this.setSoftKeys(this.selectButton, this.backButton);
         this.setCenterItem((Widget)null);
      }

      // Show the hint text while the input field is empty and unfocused
      if (this.getFocusedChild() == this.inputField) {
         // On focus, a hint still in place (same reference) is swapped for inputValue, so typing
         // does not start after the hint.
         if (this.inputField.text == this.inputHint) {
            this.inputField.setText(this.inputValue);
         }
      } else if (this.inputField.text == null || this.inputField.text.length() == 0) {
         this.inputField.setText(this.inputHint);
      }

   }

   /**
    * Copies the native TextBox text back into the field after normalising it, and keeps the caret
    * for later insertion. Other displayables are ignored.
    */
   private void captureInput(Displayable displayable) {
      if (displayable instanceof TextBox) {
         TextBox box = (TextBox)displayable;
         this.caretPosition = box.getCaretPosition();
         this.inputField.updateText(MultiTapTextBox.normalizeText(box.getString()), this.inputField.bold);
      }

   }

   /**
    * Puts the copied text into the field, moves focus there and refreshes the soft keys to the
    * edit set.
    */
   private void commitText(MultiTapTextBox field, String text) {
      field.updateText(text, true);
      this.focusChild(field);
      this.updateCommands();
   }

   /**
    * Emoji keeps the native text and caret, then opens the emoji dialog through the emojiBar path.
    * Cancel clears the field and returns to the previous screen. Send captures the text, shows the
    * previous screen, then runs the send path.
    */
   public final void commandAction(Command command, Displayable displayable) {
      this.inCommand = true;
      if (command == this.emojiCommand) {
         this.captureInput(displayable);
         this.dispatchEvent(this.emojiBar, (Widget)null);
      } else if (command == this.cancelCommand) {
         this.inputField.setText("");
         GameScreen.showScreen(this.previousScreen);
         this.inCommand = false;
      } else if (command == this.sendCommand) {
         this.captureInput(displayable);
         GameScreen.showScreen(this.previousScreen);
         this.dispatchEvent(this.sendButton, (Widget)null);
         this.inCommand = false;
      }

   }

   /**
    * Records the draft each time the screen is shown. The text comes from the native TextBox if
    * one is displayed, otherwise from the field, which may hold the hint string.
    */
   public final void show() {
      super.show();
      Displayable current = GameScreen.getInstance().getDisplay().getCurrent();
      if (current != null && current instanceof TextBox) {
         TextBox box = (TextBox)current;
         savedDraft = box.getString();
      } else {
         savedDraft = this.inputField.text;
      }

   }

   /**
    * Expanded, the screen fills the previous screen's height minus the bar from the top, with the
    * toolbar 9 pixels below the chat list. Collapsed, it takes half the previous height at the
    * saved position, with the toolbar at y 9. With a chat list 100 high and a toolbar 20 high, the
    * expanded toolbar sits at y 109 and the input at y 131.
    */
   private void updateLayout() {
      if (recordsExpanded) {
         // Slot 1 of the action bar holds the label after the records icon; replacing it switches
         // between expand and collapse text.
         this.actionBar.replaceChild(this.collapseButton, 1);
         this.setSize(this.width, this.previousScreen.getHeight2() - defaultBarHeight);
         this.setPosition(0, 0);
         this.overlayPanel.visible = true;
         this.overlayPanel.setPosition(0, 0);
         this.overlayPanel.setSize(this.width, this.getY() + chatList.getHeight2() + 5);
         this.toolbar.setPosition(12, 9 + chatList.getHeight2());
         this.footerPanel.setPosition(0, chatList.getY() + chatList.getHeight2());
      } else {
         this.actionBar.replaceChild(this.expandButton, 1);
         this.setSize(this.width, this.previousScreen.getHeight2() / 2);
         this.setPosition(listLeft, listTop);
         this.overlayPanel.visible = false;
         this.toolbar.setPosition(12, 9);
         this.footerPanel.setPosition(0, 0);
      }

      this.actionBar.setFocused(false);
      // In both modes the input sits 2 pixels below the toolbar, and the phrase list sits directly
      // below the input.
      this.inputField.setPosition(6, this.toolbar.getY() + this.toolbar.getHeight2() + 2);
      this.messageList.setPosition(this.messageList.getX(), this.inputField.getY() + this.inputField.getHeight2());
      if (recordsExpanded) {
         refreshChatList();
         // The history list is a child only while expanded. It takes focus when it has items and
         // is disabled when it is empty.
         this.addChild(chatList);
         if (chatList.items.length > 0) {
            chatList.enabled = true;
            this.focusChild(chatList);
            this.updateCommands();
         } else {
            chatList.enabled = false;
         }
      } else {
         this.removeChild(chatList);
      }

   }

   /**
    * Base class handling comes first; sources it does not claim are matched by reference.
    */
   public final boolean dispatchEvent(Object source, Widget sender) {
      if (super.dispatchEvent(source, sender)) {
         return true;
      } else if (source == this.backButton) {
         this.saveAndDetach();
         return true;
      } else if (source == this.sendButton) {
         if (this.getFocusedChild() == this.inputField) {
            // Blank or whitespace-only input is ignored and the screen stays open. Any other text
            // is sent as it is and counted under 23.
            if (this.inputField.text == null || this.inputField.text.trim().equals("")) {
               return true;
            }

            if (this.inputField.text != null && this.inputField.text.length() > 0) {
               sendChatRequest(this.inputField.text);
               UsageStats.incrementCounter(23);
            }
         } else if (this.getFocusedChild() == this.messageList) {
            // Sends the focused phrase and keeps its index for the next instance.
            sendChatRequest(((TextBlock)this.messageList.getFocusedChild()).getText());
            savedListIndex = this.messageList.getSelectedIndex();
            UsageStats.incrementCounter(24);
         }

         // Detaching calls show, which saves the draft. Clearing savedDraft after that means the
         // next screen opens empty after a send.
         this.saveAndDetach();
         savedDraft = null;
         return true;
      } else if (source == this.copyButton) {
         Widget focused;
         // From the phrase list the visible text is copied. From history the raw message in object
         // slot 0 is copied, without the name and time header.
         if (this.getFocusedChild() == this.messageList) {
            focused = this.messageList.getFocusedChild();
            if (focused instanceof TextBlock) {
               String text = ((TextBlock)focused).getText();
               savedListIndex = this.messageList.getSelectedIndex();
               this.commitText(this.inputField, text);
            }
         } else if (this.getFocusedChild() == chatList) {
            focused = chatList.getFocusedChild();
            if (focused instanceof TextBlock) {
               String text = (String)((TextBlock)focused).getObject(0);
               this.commitText(this.inputField, text);
            }
         }

         return true;
      } else if (source == this.selectButton) {
         // Select forwards to whichever toolbar bar holds focus, reusing its own event path.
         if (this.getFocusedChild().getFocusedChild() == this.emojiBar) {
            this.dispatchEvent(this.emojiBar, (Widget)null);
         } else if (this.getFocusedChild().getFocusedChild() == this.actionBar) {
            this.dispatchEvent(this.actionBar, (Widget)null);
         }

         return true;
      } else if (source == this.editButton) {
         String currentText = this.inputField.text;
         // Opens the native text editor seeded with the field's current text.
         this.inputField.openTextBoxWith(currentText);
         return true;
      } else if (source != this.emojiBar && source != this.emojiButton) {
         if (source == this.actionBar) {
            recordsExpanded = !recordsExpanded;
            this.updateLayout();
            return true;
         } else if (sender == this.messageList) {
            sendChatRequest(((TextBlock)this.messageList.getFocusedChild()).getText());
            savedListIndex = this.messageList.getSelectedIndex();
            UsageStats.incrementCounter(24);
            this.saveAndDetach();
            return true;
         } else {
            return false;
         }
      } else {
         TextInputDialog dialog = new TextInputDialog(this, this);
         dialog.setPreviousScreen(previousScreen);
         GameScreen.showScreen(dialog);
         return true;
      }
   }

   /**
    * Encodes the text as a TextPacket and sends the bytes through the game screen.
    */
   private static void sendChatRequest(String text) {
      TextPacket packet = new TextPacket(text);
      GameScreen.getGameScreen().sendBytes(packet.encode());
   }

   /**
    * These package-level accessors let other classes in this package reach private state.
    */
   static TextBlock getSelectButton(ChatScreen screen) {
      return screen.selectButton;
   }

   static boolean isInCommand(ChatScreen screen) {
      return screen.inCommand;
   }

   static MultiTapTextBox getInputField(ChatScreen screen) {
      return screen.inputField;
   }

   static int getCaretPosition(ChatScreen screen) {
      return screen.caretPosition;
   }

   /**
    * Inserts at position when 0 ≤ position < length, otherwise appends, after clearing a hint
    * still shown. "abc" at 1 with "X" gives "aXbc", and at 3 gives "abcX". If the result exceeds
    * getMaxLength, the field keeps its current text.
    */
   static void insertTextAt(ChatScreen screen, MultiTapTextBox field, int position, String text) {
      if (text == null) {
         text = "";
      }

      if (field.text == screen.inputHint) {
         field.setText("");
      }

      String current = field.text;
      String result;
      if (position >= 0 && position < current.length()) {
         String head = current.substring(0, position);
         String tail = current.substring(position);
         result = (new StringBuffer()).append(head).append(text).append(tail).toString();
      } else {
         result = (new StringBuffer()).append(current).append(text).toString();
      }

      if (result.length() > field.getMaxLength()) {
         field.updateText(field.text, true);
      } else {
         field.updateText(result, true);
      }

   }

   /**
    * Appends after clearing a displayed hint; null counts as empty. A result longer than
    * getMaxLength leaves the text unchanged.
    */
   static void appendText(ChatScreen screen, MultiTapTextBox field, String text) {
      if (text == null) {
         text = "";
      }

      if (field.text == screen.inputHint) {
         field.setText("");
      }

      String result;
      if ((result = (new StringBuffer()).append(field.text).append(text).toString()).length() > field.getMaxLength()) {
         field.updateText(field.text, true);
      } else {
         field.updateText(result, true);
      }

   }

   /**
    * Lets callers refresh the soft keys and the hint after changing the field.
    */
   static void refreshCommands(ChatScreen screen) {
      screen.updateCommands();
   }
}
