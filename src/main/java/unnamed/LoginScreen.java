/*
 * Drives the login screen: it places an account chooser and a password box on a loaded scene,
 * keeps up to three saved accounts in a record store, and turns the chosen account and a password
 * hash into a login request. Saved entries are copied into the shared GameScreen.sender record,
 * which the login path fills, sendLogin transmits and finishLogin persists when the server answers
 * with result 0. Toggle groups 0 to 5 switch sound, the password-reuse flag and the notify
 * setting. tick runs a one-time auto-login and a two-minute connection timeout, and onEvent and
 * showCaptcha handle verification-code rounds.
 */
package unnamed;

import client.AppMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class LoginScreen extends ItemPanel {
   private TextBlock menuCommand = new TextBlock("菜单");
   private TextBlock loginCommand;
   private TextBlock exitCommand = new TextBlock("退出");
   public static TextBlock cancelCommand = new TextBlock("取消");
   /**
    * Used only as an identity token: the exit dialog reports it back as the event source, and
    * dispatchEvent quits the app when it sees it.
    */
   private Object quitLock = new Object();
   private OptionMenu accountField;
   private MultiTapTextBox passwordField;
   private TextBlock submitLoginCommand;
   private TextBlock clearAccountCommand;
   private TextBlock applyQqCommand;
   /**
    * Record store holding one record per saved account, written by saveAccounts and read by
    * loadAccounts.
    */
   private static String recordStoreName = "QQRMS_UinPwd";
   /**
    * Saved accounts in the order they were last remembered, oldest at index 0 and newest last;
    * rememberAccount caps the list at three.
    */
   private static Vector savedAccounts = new Vector();
   private TextBlock retryCommand;
   private TextBlock yesCommand;
   private TextBlock noCommand;
   /**
    * Set by setTabMode; on login it becomes the hidden flag of the sender record, which later
    * decides whether the stored digest is reused and whether tick may log in without user input.
    */
   private boolean useSecondTab;
   private Widget[] menuItems;
   /**
    * Start of the current connection wait; tick reports a timeout once 120000 ms pass while
    * timeoutEnabled is set.
    */
   private static long lastActivityTime;
   private static boolean timeoutEnabled = false;
   /**
    * Counts the first two ticks; the auto-login check runs on the tick that raises it to 2, and
    * not again while it stays there.
    */
   public static int startupCheckCount;
   /**
    * Verification-code rounds left; showCaptcha spends one per image shown and resets the count to
    * 6 when it gives up.
    */
   public byte captchaRetries;
   private String captchaHint;
   private Image captchaImage;
   /**
    * Set when the server rejected the last code, so the next captcha screen shows captchaHint.
    */
   private boolean captchaError;

   public LoginScreen(Project project) {
      this.loginCommand = new TextBlock("登录");
      this.accountField = new OptionMenu("", 2, 10);
      this.passwordField = new MultiTapTextBox("", 65536, 16);
      this.submitLoginCommand = new TextBlock("登录");
      this.clearAccountCommand = new TextBlock("清除此QQ号");
      this.applyQqCommand = new TextBlock("申请QQ号");
      this.retryCommand = new TextBlock("重试");
      this.yesCommand = new TextBlock("是");
      this.noCommand = new TextBlock("否");
      this.useSecondTab = true;
      this.menuItems = null;
      this.captchaRetries = 6;
      this.captchaHint = "";
      this.captchaImage = null;
      this.captchaError = false;
      this.scene = project;
      // With no project given, the scene is loaded from the pak resource, so findItemInLayer below
      // has items to place the fields on.
      if(project == null) {
         this.loadScene("/CommHall.pak");
      }

      this.selectLayer(1);
      this.setSoftKeys(this.menuCommand, this.loginCommand);
      this.loginCommand.textColor = 8045054;
      // Fonts taller than 18 pixels push both fields down by 2 pixels inside their slots.
      byte yOffset = 0;
      if(BaseScreen.defaultFont.getHeight() > 18) {
         yOffset = 2;
      }

      // Item 2 of layer 0 is the slot for the account chooser and item 3 the slot for the password
      // box; each field copies its slot's size and position.
      Element slot = this.findItemInLayer(0, 2);
      this.accountField.setSize(slot.getWidth(), slot.getHeight());
      this.accountField.setPosition(slot.getX(), slot.getY() + yOffset);
      this.accountField.backgroundColor = 12642041;
      this.accountField.borderColor = 2583691;
      this.accountField.focusBackgroundColor = 16777215;
      this.accountField.focusBorderColor = 8045054;
      this.accountField.gradientStart = 2943743;
      this.accountField.gradientEnd = 2010858;
      this.accountField.separatorColor = 2452364;
      this.accountField.resetButtonColors();
      this.accountField.listener2 = this;
      // The screen listens to the chooser, so picks from its list come back through dispatchEvent.
      this.insertChild(this.accountField, 0);
      this.accountField.listener = this;
      slot = this.findItemInLayer(0, 3);
      this.passwordField.setSize(slot.getWidth(), slot.getHeight());
      this.passwordField.setPosition(slot.getX(), slot.getY() + yOffset);
      this.passwordField.backgroundColor = 12642041;
      this.passwordField.borderColor = 2583691;
      this.passwordField.focusBackgroundColor = 16777215;
      this.passwordField.focusBorderColor = 8045054;
      this.passwordField.setClipEnabled(false);
      this.insertChild(this.passwordField, 1);

      Element item;
      // Item 2 of layer 1 is hidden when the scene has one.
      if((item = this.findItemInLayer(1, 2)) != null) {
         item.visible = false;
      }

      // Toggles start from stored state: password reuse on, notify from
      // GameSettingsScreen.notifyOn, and sound shown as muted only when both music and effect
      // volume are 0.
      this.setTabMode(true);
      this.setDisplayMode(GameSettingsScreen.notifyOn);
      this.setSubPage(SoundManager.getEffectVolume() == 0 && SoundManager.getMusicVolume() == 0);
      // Fills the chooser last, since showLoading may switch the toggles again for the first saved
      // account.
      this.promptAccount();
   }

   /**
    * Swaps groups 2 and 3 in an order set by the flag and gives the group whose press flips the
    * mode bubbling and this screen as handler: true attaches group 3 (case 3 sets false) and false
    * attaches group 2 (case 2 sets true). The notify group is made interactive only when the flag
    * is true.
    */
   private void setTabMode(boolean secondTab) {
      this.useSecondTab = secondTab;
      if(secondTab) {
         this.switchTabPair(2, 3);
         SelectableGroup group;
         (group = this.getSelectable(3)).bubbles = true;
         group.setHandler(this);
      } else {
         this.switchTabPair(3, 2);
         SelectableGroup group;
         (group = this.getSelectable(2)).bubbles = true;
         group.setHandler(this);
      }

      SelectableGroup group;
      // Only the first existing one of groups 4 and 5 is updated.
      if((group = this.getSelectable(4)) != null) {
         group.setInteractive(secondTab);
      } else if((group = this.getSelectable(5)) != null) {
         group.setInteractive(secondTab);
      }

   }

   /**
    * Same pattern for notify: on attaches group 5, whose press (case 5) turns it off, and off
    * attaches group 4, whose press turns it on.
    */
   private void setDisplayMode(boolean on) {
      if(on) {
         this.switchTabPair(4, 5);
         SelectableGroup group;
         (group = this.getSelectable(5)).bubbles = true;
         group.setHandler(this);
      } else {
         this.switchTabPair(5, 4);
         SelectableGroup group;
         (group = this.getSelectable(4)).bubbles = true;
         group.setHandler(this);
      }
   }

   /**
    * Same pattern for sound: muted attaches group 1, whose press restores default volumes, and
    * unmuted attaches group 0, whose press mutes both.
    */
   private void setSubPage(boolean muted) {
      if(muted) {
         this.switchTabPair(0, 1);
         SelectableGroup group;
         (group = this.getSelectable(1)).bubbles = true;
         group.setHandler(this);
      } else {
         this.switchTabPair(1, 0);
         SelectableGroup group;
         (group = this.getSelectable(0)).bubbles = true;
         group.setHandler(this);
      }
   }

   /**
    * Builds the chooser list as the saved uins, newest first, followed by the manual-entry item,
    * and preselects the first entry. With saved accounts the newest one is loaded into the fields;
    * with none, both fields are cleared and password reuse is set on. Example: saved [A, B] gives
    * items {B, A, entry item} and loads B. Any exception leaves the screen as far as it got.
    */
   private void promptAccount() {
      try {
         String[] uins = listAccountUins();
         int count;
         String[] items = new String[(count = uins != null?uins.length:0) + 1];
         if(count > 0) {
            System.arraycopy(uins, 0, items, 0, count);
         }

         items[count] = "输入号码";
         this.accountField.showMenu(items[0], items, this);
         if(count > 0) {
            this.showLoading(ArrayUtil.parseLongOrZero(items[0]));
         } else {
            this.clearFields();
            this.setTabMode(true);
            SelectableGroup group;
            if((group = this.getSelectable(3)) != null) {
               group.setInteractive(true);
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Looks the uin up among saved accounts, copies it into GameScreen.sender and returns true;
    * returns false and changes nothing when it is not saved. Group 2 is interactive only when the
    * entry has the hidden flag and a stored digest, and then the password box shows six asterisks,
    * which the login path replaces with the stored digest.
    */
   private boolean showLoading(long uin) {
      boolean found = true;
      RecordEntry entry;
      if((entry = findAccount(uin)) != null) {
         applyAccount(entry);
         if(entry.hidden && entry.hasData) {
            this.setTabMode(true);
            SelectableGroup group;
            if((group = this.getSelectable(2)) != null) {
               group.setInteractive(true);
            }
         } else {
            this.setTabMode(true);
            SelectableGroup group;
            if((group = this.getSelectable(2)) != null) {
               group.setInteractive(false);
            }
         }

         this.setDisplayMode(GameSettingsScreen.notifyOn);
         if(entry.hidden && entry.hasData) {
            this.passwordField.setText("******");
         } else {
            this.passwordField.setText("");
         }
      } else {
         found = false;
      }

      return found;
   }

   private void clearFields() {
      this.accountField.setText("");
      this.passwordField.setText("");
   }

   /**
    * Leaving the screen also drops the network session and stops the timeout clock.
    */
   public final void hide() {
      super.hide();
      GameScreen.getGameScreen().stopSession();
      GameConfig2.connected = false;
      // logged out: no keep-alive, re-login or error report until the next login
      GameConfig2.loggedIn = false;
      setTimeout(false);
   }

   /**
    * Returns the item's position in the menu list for usage stats, or -1 when it is absent or the
    * menu has never been opened, since menuItems is filled only on the first menu open.
    */
   private int indexOfMenuItem(Widget item) {
      int count = 0;

      for(int i = 0; i < (count = this.menuItems != null?this.menuItems.length:0); ++i) {
         if(this.menuItems[i] == item) {
            return i;
         }
      }

      return -1;
   }

   /**
    * The base class gets the event first. Otherwise the source is matched in turn against the
    * toggle groups, the menu key, the non-login commands and dialog tokens, and finally chooser
    * entries; anything unmatched returns false. The login key and the submit item skip all of that
    * and reach the validation block at the end.
    */
   public final boolean dispatchEvent(Object source, Widget widget) {
      if(super.dispatchEvent(source, widget)) {
         return true;
      } else {
         if(source instanceof SelectableGroup) {
            SelectableGroup group;
            // Each toggle case saves the new setting before swapping the toggle, so stored
            // settings and shown state stay in step.
            switch((group = (SelectableGroup)source).m_nID) {
            case 0:
               SoundManager.setMusicVolume((byte)0);
               SoundManager.setEffectVolume((byte)0);
               GameSettingsScreen.saveSettings();
               this.setSubPage(true);
               return true;
            case 1:
               SoundManager.setMusicVolume(SoundManager.defaultVolume);
               SoundManager.setEffectVolume(SoundManager.defaultVolume);
               GameSettingsScreen.saveSettings();
               this.setSubPage(false);
               return true;
            case 2:
               this.setTabMode(true);
               return true;
            case 3:
               this.setTabMode(false);
               return true;
            case 4:
               GameSettingsScreen.notifyOn = true;
               GameSettingsScreen.saveSettings();
               this.setDisplayMode(true);
               return true;
            case 5:
               GameSettingsScreen.notifyOn = false;
               GameSettingsScreen.saveSettings();
               this.setDisplayMode(false);
               return true;
            }
         }

         if(source == this.menuCommand) {
            ChoiceScreen menu;
            (menu = new ChoiceScreen(null, this)).setOptions(new Widget[]{this.submitLoginCommand, this.clearAccountCommand, this.applyQqCommand, this.exitCommand});
            if(this.menuItems == null) {
               this.menuItems = new Widget[]{this.submitLoginCommand, this.clearAccountCommand, this.applyQqCommand, this.exitCommand};
            }

            String account;
            // The clear item is marked selected only when the chooser holds some text.
            if((account = this.accountField.text) != null && account.length() != 0) {
               menu.setItemSelected(this.clearAccountCommand, true);
            } else {
               menu.setItemSelected(this.clearAccountCommand, false);
            }

            // Places the menu directly above the soft-key bar at the bottom.
            menu.setPosition(0, this.getHeight2() - this.getBarHeight() - menu.getHeight2());
            menu.attachToHost();
            return true;
         }

         if(source != this.loginCommand && source != this.submitLoginCommand) {
            if(source == this.exitCommand) {
               UsageStats.recordEvent(100, this.indexOfMenuItem(this.exitCommand), -1);
               MessageDialog dialog;
               (dialog = new MessageDialog(this, this.quitLock)).addText("是否退出游戏？");
               dialog.attachToHost();
               return true;
            }

            if(source == this.quitLock) {
               ((AppMIDlet)GameScreen.getInstance().getMidlet()).quitApp();
               return true;
            }

            long uin;
            String text;
            if(source == this.clearAccountCommand) {
               UsageStats.recordEvent(100, this.indexOfMenuItem(this.clearAccountCommand), -1);
               // Empty or non-numeric text gives -1 and nothing happens. A uin other than the
               // sender's is first loaded into the sender when saved, so the yes branch later
               // removes GameScreen.sender.timestamp, which then equals it. An unsaved number just
               // clears the fields without asking.
               uin = (text = this.accountField.text) != null && text.length() > 0 && ArrayUtil.isDigits(text)?ArrayUtil.parseLongOrZero(text):-1L;
               if(uin >= 0L) {
                  boolean known = true;
                  if(uin != GameScreen.sender.timestamp) {
                     RecordEntry entry;
                     if((entry = findAccount(uin)) != null) {
                        applyAccount(entry);
                     } else {
                        known = false;
                     }
                  }

                  if(known) {
                     MessageDialog dialog;
                     (dialog = new MessageDialog(this, this.yesCommand)).addText("是否清除" + uin + "及其关联的密码信息？");
                     dialog.setSoftKeys(this.yesCommand, this.noCommand);
                     dialog.attachToHost();
                  } else {
                     this.clearFields();
                  }
               }

               return true;
            }

            // The shared cancel key, also given to the connecting hint, returns to this screen.
            if(source == cancelCommand) {
               GameScreen.showScreen(this);
               return true;
            }

            // Confirmed clear: drops the account from the store and rebuilds the chooser, which
            // loads the next newest saved account or clears the fields.
            if(source == this.yesCommand) {
               removeAccount(GameScreen.sender.timestamp);
               this.promptAccount();
               return true;
            }

            if(source == this.applyQqCommand) {
               UsageStats.recordEvent(100, this.indexOfMenuItem(this.applyQqCommand), -1);
               GameScreen.sendRequest("http://register.example/signup");
               return true;
            }

            // Retry from the timeout dialog repeats the login as if the submit menu item were
            // chosen.
            if(source == this.retryCommand) {
               this.dispatchEvent(this.submitLoginCommand, this);
               return true;
            }

            // Any change reported by the chooser itself clears the password, so a password never
            // carries over to another account.
            if(widget == this.accountField) {
               this.passwordField.setText("");
               return true;
            }

            // Chooser picks arrive as TextBlocks: the manual-entry item clears both fields and
            // opens text entry, and a numeric item loads that saved account.
            if(source instanceof TextBlock) {
               if((text = ((TextBlock)source).getText()).startsWith("输入号码")) {
                  this.clearFields();
                  this.accountField.openTextBox();
                  return true;
               }

               if(ArrayUtil.isDigits(text)) {
                  uin = ArrayUtil.parseLongOrZero(text);
                  return this.showLoading(uin);
               }
            }

            return false;
         }

         System.gc();
         if(source == this.submitLoginCommand) {
            UsageStats.recordEvent(100, this.indexOfMenuItem(this.submitLoginCommand), -1);
         }

         long uin = -1L;
         String account;
         // The account must be at least four digits with a value above 10000: "10001" passes,
         // while "10000" and "123" fail and focus returns to the account field with an error.
         if((account = this.accountField.text) != null && account.length() >= 4 && ArrayUtil.isDigits(account) && (uin = ArrayUtil.parseLongOrZero(account)) > 10000L) {
            String password;
            // An empty password is refused before any network work starts.
            if((password = this.passwordField.text) != null && password.length() != 0) {
               HintScreen hint;
               (hint = new HintScreen(this, "QQ号" + uin, "正在连接服务器", cancelCommand, null)).setHandler(this);
               hint.setPreviousScreen(this);
               GameScreen.showScreen(hint);
               setTimeout(true);
               this.accountField.setText(ArrayUtil.longToString(uin));
               byte[] digest = null;
               RecordEntry saved;
               // "******" stands for the saved password digest of this account
               if(password.length() == "******".length() && password.startsWith("******") && (saved = findAccount(uin)) != null && saved.hasData) {
                  digest = saved.data;
               }

               // A fresh hash is used for any other password, or when the placeholder was typed
               // for an account without a stored digest.
               if(digest == null || digest.length == 0) {
                  digest = Md5Digest.hashString(password);
               }

               boolean hidden = this.useSecondTab;
               RecordEntry sender;
               (sender = GameScreen.sender).timestamp = 0L;
               sender.hidden = false;
               sender.hasData = false;
               sender.data = null;
               sender.flags = 0;
               sender.title = "";
               sender.order = -1;
               sender.enabled = true;
               sender.editable = true;
               RecordEntry existing;
               if((existing = findAccount(uin)) != null) {
                  GameScreen.sender.title = existing.title;
                  GameScreen.sender.flags = existing.flags;
                  GameScreen.sender.enabled = existing.enabled;
                  GameScreen.sender.order = existing.order;
                  GameScreen.sender.editable = existing.editable;
               }

               GameScreen.sender.timestamp = uin;
               GameScreen.sender.data = digest;
               GameScreen.sender.hidden = hidden;
               sendLogin(uin, digest, (short)0);
               return true;
            } else {
               this.focusChild(this.passwordField);
               MessageDialog.show("QQ密码错误,请输入正确的密码!");
               return true;
            }
         } else {
            this.focusChild(this.accountField);
            MessageDialog.show("QQ号不合法,请输入正确的QQ号!");
            return true;
         }
      }
   }

   /**
    * Sets the sender uin, clears debug mode and restarts the session before sending the encoded
    * request. Mode 2 also copies five table values from GameTableScreen into the request's room,
    * table, seat, game type and game mode fields; the login path uses mode 0.
    */
   public static void sendLogin(long uin, byte[] digest, short mode) {
      GameScreen.sender.timestamp = uin;
      GameConfig2.debugMode = false;
      GameScreen.getGameScreen().stopSession();
      LoginRequest request = new LoginRequest(uin, digest, mode);
      if(mode == 2) {
         short tableId = GameTableScreen.tableId;
         short exitCode = GameTableScreen.exitCode;
         short gameTypeCode = GameTableScreen.gameTypeCode;
         short flagCode = GameTableScreen.flagCode;
         short mySeat = GameTableScreen.mySeat;
         request.roomId = tableId;
         request.tableId = exitCode;
         request.seatId = gameTypeCode;
         request.gameType = flagCode;
         request.gameMode = mySeat;
      }

      GameScreen.getGameScreen().startSession();
      GameScreen.getGameScreen().sendBytes(request.encode());
   }

   /**
    * Event 415 carries a verification-code reply and ends the connection timeout. On success the
    * captcha screen is shown and only afterwards is the error flag cleared, because showCaptcha
    * reads it to decide whether to show the hint. On failure the server's message is kept as the
    * hint, CaptchaScreen.sendVerifyCode is called with 1 and null, and the flag is set for the
    * next reply.
    */
   public final boolean onEvent(int id, Object param) {
      switch(id) {
      case 415:
         VerifyCodeMsg msg = (VerifyCodeMsg)param;
         setTimeout(false);
         if(msg.success) {
            this.showCaptcha(msg.codeFlag, msg.charCount, msg.imageData);
            this.captchaError = false;
            return true;
         }

         this.captchaHint = msg.errorMsg;
         CaptchaScreen.sendVerifyCode((short)1, null);
         this.captchaError = true;
         return true;
      default:
         return super.onEvent(id, param);
      }
   }

   /**
    * Every call restarts the 120-second clock, so enabling it measures from now.
    */
   public static void setTimeout(boolean enabled) {
      lastActivityTime = System.currentTimeMillis();
      timeoutEnabled = enabled;
   }

   /**
    * The auto-login runs once, on the second tick, and only when accounts are saved, NetSender is
    * not busy, notify is on and the sender has the hidden flag and a stored digest. It then
    * submits as if the user chose login, and the six-asterisk placeholder set by showLoading makes
    * the login path reuse the stored digest.
    */
   public final void tick() {
      super.tick();
      if(startupCheckCount < 2) {
         ++startupCheckCount;
         if(startupCheckCount == 2 && savedAccounts.size() != 0) {
            if(!NetSender.isBusy()) {
               if(GameSettingsScreen.notifyOn && GameScreen.sender.hidden) {
                  RecordEntry sender;
                  if((sender = GameScreen.sender).hasData) {
                     this.dispatchEvent(this.submitLoginCommand, this);
                  }
               }
            }
         }
      }

      if(timeoutEnabled) {
         // After 120000 ms with no further setTimeout call, the wait ends, this screen returns and
         // a dialog offers retry, whose key sends the login again.
         if(System.currentTimeMillis() - lastActivityTime > 120000L) {
            setTimeout(false);
            GameScreen.showScreen(this);
            String message = "连接超时,请重试!";
            MessageDialog dialog;
            (dialog = new MessageDialog(this, this.retryCommand)).setSoftKeys(this.retryCommand, dialog.cancelButton);
            dialog.addText(message);
            dialog.attachToHost();
            return;
         }
      }

   }

   /**
    * extFlag 2 passes the nick name and session key held by GameTableScreen instead of the
    * message's own nick name and password; every other value comes from the message.
    */
   public static void onLoginResult(Object data) {
      LoginResultMessage msg;
      if((msg = (LoginResultMessage)data).extFlag == 2) {
         finishLogin(msg.result, msg.zoneNames, msg.zoneIds, msg.playNumbers, msg.extFlag, msg.resultIdEx, msg.zoneIdEx, msg.serverIdEx, msg.roomIdEx, msg.tableIdEx, msg.seatIdEx, ArrayUtil.toItemSprites(msg.players), GameTableScreen.nickName, GameTableScreen.sessionKey);
      } else {
         finishLogin(msg.result, msg.zoneNames, msg.zoneIds, msg.playNumbers, msg.extFlag, msg.resultIdEx, msg.zoneIdEx, msg.serverIdEx, msg.roomIdEx, msg.tableIdEx, msg.seatIdEx, ArrayUtil.toItemSprites(msg.players), msg.nickName, msg.password);
      }
   }

   /**
    * Stops the timeout and resets session state before acting on the result. A non-zero result
    * returns to the login screen with a message chosen by code, unknown codes getting a generic
    * network error; code 95 also empties and focuses the password box. Result 0 marks the
    * connection, stores the sender as newest account and routes on extFlag and resultIdEx.
    */
   private static void finishLogin(short result, String[] zoneNames, short[] zoneIds, int[] playNumbers, short extFlag, short resultIdEx, short zoneIdEx, short serverIdEx, short roomIdEx, short tableIdEx, short seatIdEx, ItemSprite[] players, String nickName, String password) {
      setTimeout(false);
      GameConfig2.resetSession();
      if(result != 0) {
         String message;
         // Codes 4 and 95 share the wrong-password text, and 99 and 102 share the refused-access
         // text.
         if(result == 82) {
            message = "您的软件版本有点旧,请及时更新!";
         } else if(result == 83) {
            message = "您的软件版本太旧,无法登录,请下载最新版本!";
         } else if(result == 81) {
            message = "游戏暂时不支持您的手机, 请留意我们的新版本发布!";
         } else if(result == 4) {
            message = "QQ密码错误,请检查密码与QQ号是否输入正确!";
         } else if(result == 95) {
            message = "QQ密码错误,请检查密码与QQ号是否输入正确!";
            Widget screen;
            if((screen = GameScreen.findResultScreen(GameScreen.getCurrentScreen())) instanceof LoginScreen) {
               LoginScreen login = (LoginScreen)screen;
               login.passwordField.setText("");
               login.focusChild(login.passwordField);
            }
         } else if(result == 101) {
            message = "该用户正在游戏,您现在无法登录!";
         } else if(result == 96) {
            message = "您的QQ号码没有权限使用手机游戏业务,请尽快开通!";
         } else if(result == 102) {
            message = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
         } else if(result == 99) {
            message = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
         } else {
            message = "网络异常无法登录";
         }

         returnToMenu();
         MessageDialog.show(message);
      } else {
         GameConfig2.connected = true;
         rememberAccount(GameScreen.sender.timestamp, GameScreen.sender.hidden, GameScreen.sender.data, GameScreen.sender.flags, GameScreen.sender.title, GameScreen.sender.enabled, GameScreen.sender.order, GameScreen.sender.editable);
         if(UsageStats.onlineTime == 0L) {
            UsageStats.onlineTime = System.currentTimeMillis();
         }

         HallScreen.setItemTables(zoneNames, playNumbers, zoneIds);
         GameSettingsScreen.saveSettings();
         // Bit 0 of GameConfig2.flags allows resuming an earlier table.
         boolean canResume = (GameConfig2.flags & 1) == 1;

         // With resultIdEx 0, extFlag 1 always starts a quick match and extFlag 2 reconnects only
         // when resuming is allowed. Example: extFlag 2 with bit 0 clear skips this block and the
         // next one and ends in the plain hall path.
         if(resultIdEx == 0 && (canResume && extFlag == 2 || extFlag == 1)) {
            if(extFlag == 1) {
               NetSender.quickMatch(resultIdEx, zoneIdEx, serverIdEx, roomIdEx, tableIdEx, seatIdEx, players, nickName, password);
               return;
            }

            NetSender.reconnect(true, zoneIdEx, serverIdEx, roomIdEx, tableIdEx, seatIdEx, players, nickName, password);
            return;
         }

         // A non-zero resultIdEx means the quick match or the rejoin failed: a quick match lands
         // in the hall and a rejoin back at login, each with its own message.
         if(resultIdEx != 0 && (extFlag == 1 || extFlag == 2)) {
            String message;
            if(extFlag == 1) {
               GameScreen.showScreen(new HallScreen(null, false));
               message = "速配失败! ";
            } else {
               returnToMenu();
               message = "断线重玩失败!";
            }

            MessageDialog.show(message);
            return;
         }

         // The default path opens the hall; with extFlag 0, resuming allowed and a table that
         // NetSender.canRejoin accepts, the hall is sent the saved seat and startupTicks is set to
         // 3 instead of 0.
         HallScreen.startupTicks = 0;
         GameScreen.showScreen(new HallScreen(null, false));
         Widget current;
         if(extFlag == 0 && canResume && NetSender.canRejoin(zoneIdEx, serverIdEx, roomIdEx, tableIdEx, seatIdEx) && (current = GameScreen.getCurrentScreen()) instanceof HallScreen) {
            ((HallScreen)current).sendSettings(zoneIdEx, serverIdEx, roomIdEx, tableIdEx, seatIdEx);
            HallScreen.startupTicks = 3;
         }
      }

   }

   /**
    * Reuses the login screen found from the current screen, clearing the connected flag, or builds
    * a new one, which loads the scene and refills the chooser.
    */
   public static void returnToMenu() {
      Widget current;
      LoginScreen login;
      if((login = GameScreen.findResultScreen(current = GameScreen.getCurrentScreen())) != null) {
         GameConfig2.connected = false;
         GameScreen.showScreen(login);
      } else {
         GameScreen.showScreen(new LoginScreen(null));
      }

   }

   /**
    * Updates flags and title on the sender and stores it again; rememberAccount also moves it to
    * the newest position.
    */
   public static void updateAccountInfo(int flags, String title) {
      GameScreen.sender.flags = flags;
      GameScreen.sender.title = title;
      rememberAccount(GameScreen.sender.timestamp, GameScreen.sender.hidden, GameScreen.sender.data, GameScreen.sender.flags, GameScreen.sender.title, GameScreen.sender.enabled, GameScreen.sender.order, GameScreen.sender.editable);
   }

   /**
    * Updates enabled and order on the sender and stores it again, which also moves it to the
    * newest position.
    */
   public static void setSessionFlags(boolean enabled, short order) {
      GameScreen.sender.enabled = enabled;
      GameScreen.sender.order = order;
      rememberAccount(GameScreen.sender.timestamp, GameScreen.sender.hidden, GameScreen.sender.data, GameScreen.sender.flags, GameScreen.sender.title, GameScreen.sender.enabled, GameScreen.sender.order, GameScreen.sender.editable);
   }

   /**
    * Images of 20 bytes or fewer, or ones Image.createImage rejects, count as failed. A good image
    * with retries left costs one retry and opens the captcha screen, with a hint only after a
    * rejected code. Otherwise the user returns to login with a message: out of retries when the
    * count is 0, else an image error, and the captcha state resets to six retries. Example: after
    * six shown images the seventh reply ends in the failure message.
    */
   private void showCaptcha(short codeFlag, short charCount, byte[] imageData) {
      this.captchaImage = null;
      if(imageData != null && imageData.length > 20) {
         try {
            this.captchaImage = Image.createImage(imageData, 0, imageData.length);
         } catch (Exception e) {
            ;
         }
      }

      if(this.captchaImage != null && this.captchaRetries > 0) {
         String hint = "";
         if(this.captchaError) {
            // A null server hint falls back to the built-in wrong-code text.
            hint = this.captchaHint != null?this.captchaHint:"您输入的验证码有误，请重新输入!";
         }

         --this.captchaRetries;
         TileSprite sprite = new TileSprite(this.captchaImage);
         CaptchaScreen captcha;
         (captcha = new CaptchaScreen(this, sprite, hint, codeFlag, charCount, null)).setPreviousScreen(this);
         GameScreen.showScreen(captcha);
      } else {
         GameScreen.showScreen(this);
         String message;
         if(this.captchaRetries <= 0) {
            message = "验证码输入有误，登录失败!";
         } else {
            message = "获取登录验证码图片出错!";
         }

         MessageDialog.show(message);
         this.captchaHint = "";
         this.captchaImage = null;
         this.captchaError = false;
         this.captchaRetries = 6;
      }

   }

   /**
    * Writes each saved account as one record: uin as a 32-bit int, hidden, hasData, the digest
    * bytes when present, flags, title as UTF, enabled and order; the editable flag is not written.
    * A record whose writing throws stays null in the array handed to
    * ResourceStore.writeRecordStore.
    */
   private static void saveAccounts() {
      if(savedAccounts != null) {
         int count = savedAccounts.size();
         if(count >= 0) {
            byte[][] records = new byte[count][];

            for(int i = 0; i < count; ++i) {
               try {
                  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                  DataOutputStream out = new DataOutputStream(bytes);
                  RecordEntry entry;
                  // The int cast keeps the low 32 bits; loadAccounts masks them back as unsigned,
                  // so 3000000000 is written as a negative int and read back unchanged.
                  out.writeInt((int)(entry = (RecordEntry)savedAccounts.elementAt(i)).timestamp);
                  out.writeBoolean(entry.hidden);
                  out.writeBoolean(entry.hasData);
                  if(entry.hasData) {
                     out.write(entry.data);
                  }

                  out.writeInt(entry.flags);
                  out.writeUTF(entry.title);
                  out.writeBoolean(entry.enabled);
                  out.writeShort(entry.order);
                  records[i] = bytes.toByteArray();
               } catch (Exception e) {
                  ;
               }
            }

            ResourceStore.writeRecordStore(recordStoreName, records);
         }
      }
   }

   /**
    * Replaces the in-memory list with the stored records in stored order. A record that has a
    * digest supplies exactly 16 bytes for it, and records that fail to parse are skipped. When no
    * uin is loaded into the sender yet, the last record, which is the newest account, is copied
    * into it.
    */
   public static void loadAccounts() {
      byte[][] records = ResourceStore.readRecordStore(recordStoreName);
      if(savedAccounts == null) {
         savedAccounts = new Vector();
      }

      savedAccounts.removeAllElements();
      if(records != null) {
         int count;
         if((count = records.length) > 0) {
            for(int i = 0; i < count; ++i) {
               ByteArrayInputStream bytes = new ByteArrayInputStream(records[i]);
               DataInputStream in = new DataInputStream(bytes);

               try {
                  byte[] data = null;
                  // Masking keeps uins above the signed int range positive.
                  long uin = (long)in.readInt() & 4294967295L;
                  boolean hidden = in.readBoolean();
                  if(in.readBoolean()) {
                     data = new byte[16];
                     in.readFully(data, 0, data.length);
                  }

                  int flags = in.readInt();
                  String title = in.readUTF();
                  boolean enabled = false;
                  short order = 0;
                  // older records end after the title
                  if(in.available() > 0) {
                     enabled = in.readBoolean();
                     order = in.readShort();
                  }

                  // Loaded entries get editable false, since the record does not carry it.
                  RecordEntry entry = new RecordEntry(uin, hidden, data, flags, title, enabled, order, false);
                  if(GameScreen.sender.timestamp == 0L && i == count - 1) {
                     applyAccount(entry);
                  }

                  savedAccounts.addElement(entry);
               } catch (Exception e) {
                  ;
               }
            }

         }
      }
   }

   /**
    * Removes the first entry with this uin and rewrites the store only if one was removed; an
    * unknown uin leaves the store untouched.
    */
   private static void removeAccount(long uin) {
      int count;
      if(savedAccounts != null && (count = savedAccounts.size()) > 0) {
         boolean removed = false;

         for(int i = 0; i < count; ++i) {
            RecordEntry entry;
            if((entry = (RecordEntry)savedAccounts.elementAt(i)).timestamp == uin) {
               savedAccounts.removeElementAt(i);
               removed = true;
               break;
            }
         }

         if(removed) {
            saveAccounts();
         }

      }
   }

   /**
    * Stores the account as newest: an entry with the same uin is removed first, otherwise the
    * oldest entry is dropped when three are held, then the new entry is appended and the whole
    * list is written out. Example: [A, B, C] plus D gives [B, C, D], while [A, B, C] plus B gives
    * [A, C, B].
    */
   private static void rememberAccount(long uin, boolean hidden, byte[] data, int flags, String title, boolean enabled, short order, boolean editable) {
      if(savedAccounts == null) {
         savedAccounts = new Vector();
      }

      int count = savedAccounts.size();
      RecordEntry entry = new RecordEntry(uin, hidden, data, flags, title, enabled, order, editable);
      boolean replaced = false;

      for(int i = 0; i < count; ++i) {
         RecordEntry existing = (RecordEntry)savedAccounts.elementAt(i);
         if(existing.timestamp == uin) {
            savedAccounts.removeElementAt(i);
            replaced = true;
            break;
         }
      }

      // at most three accounts are kept; the oldest one goes first
      if(!replaced && savedAccounts.size() == 3) {
         savedAccounts.removeElementAt(0);
      }

      savedAccounts.addElement(entry);
      saveAccounts();
   }

   /**
    * Linear search for the first entry with this uin; null when there is none or the list is
    * empty.
    */
   private static RecordEntry findAccount(long uin) {
      int count;
      if(savedAccounts != null && (count = savedAccounts.size()) > 0) {
         for(int i = 0; i < count; ++i) {
            RecordEntry entry;
            if((entry = (RecordEntry)savedAccounts.elementAt(i)).timestamp == uin) {
               return entry;
            }
         }

         return null;
      } else {
         return null;
      }
   }

   /**
    * Returns the uins as decimal strings in reverse list order, newest first, or null when nothing
    * is saved or an error occurs. Example: list [A, B, C] gives {C, B, A}.
    */
   private static String[] listAccountUins() {
      try {
         int count;
         if(savedAccounts == null || (count = savedAccounts.size()) <= 0) {
            return null;
         } else {
            String[] uins = new String[count];

            for(int i = 0; i < count; ++i) {
               uins[count - i - 1] = Long.toString(((RecordEntry)savedAccounts.elementAt(i)).timestamp);
            }

            return uins;
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Copies uin, hidden flag, digest, editable, flags and title into the shared sender; hasData
    * comes from the digest being non-empty rather than from the entry, and enabled and order are
    * left unchanged.
    */
   private static void applyAccount(RecordEntry entry) {
      GameScreen.sender.timestamp = entry.timestamp;
      GameScreen.sender.hidden = entry.hidden;
      GameScreen.sender.data = entry.data;
      if(entry.data != null && entry.data.length != 0) {
         GameScreen.sender.hasData = true;
      } else {
         GameScreen.sender.hasData = false;
      }

      GameScreen.sender.editable = entry.editable;
      GameScreen.sender.flags = entry.flags;
      GameScreen.sender.title = entry.title;
   }
}
