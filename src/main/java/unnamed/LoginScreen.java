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
   private Object quitLock = new Object();
   private OptionMenu accountField;
   private MultiTapTextBox passwordField;
   private TextBlock submitLoginCommand;
   private TextBlock clearAccountCommand;
   private TextBlock applyQqCommand;
   private static String recordStoreName = "QQRMS_UinPwd";
   private static Vector savedAccounts = new Vector();
   private TextBlock retryCommand;
   private TextBlock yesCommand;
   private TextBlock noCommand;
   private boolean useSecondTab;
   private Widget[] menuItems;
   private static long lastActivityTime;
   private static boolean timeoutEnabled = false;
   public static int startupCheckCount;
   public byte captchaRetries;
   private String captchaHint;
   private Image captchaImage;
   private boolean captchaError;

   public LoginScreen(Project var1) {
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
      LoginScreen var2 = this;
      this.scene = var1;
      if(var1 == null) {
         this.loadScene("/CommHall.pak");
      }

      this.selectLayer(1);
      this.setSoftKeys(this.menuCommand, this.loginCommand);
      this.loginCommand.textColor = 8045054;
      byte var10 = 0;
      if(BaseScreen.defaultFont.getHeight() > 18) {
         var10 = 2;
      }

      Element var16 = this.findItemInLayer(0, 2);
      var2.accountField.setSize(var16.getWidth(), var16.getHeight());
      var2.accountField.setPosition(var16.getX(), var16.getY() + var10);
      var2.accountField.backgroundColor = 12642041;
      var2.accountField.borderColor = 2583691;
      var2.accountField.focusBackgroundColor = 16777215;
      var2.accountField.focusBorderColor = 8045054;
      var2.accountField.gradientStart = 2943743;
      var2.accountField.gradientEnd = 2010858;
      var2.accountField.separatorColor = 2452364;
      var2.accountField.resetButtonColors();
      var2.accountField.listener2 = var2;
      var2.insertChild(var2.accountField, 0);
      var2.accountField.listener = var2;
      var16 = var2.findItemInLayer(0, 3);
      var2.passwordField.setSize(var16.getWidth(), var16.getHeight());
      var2.passwordField.setPosition(var16.getX(), var16.getY() + var10);
      var2.passwordField.backgroundColor = 12642041;
      var2.passwordField.borderColor = 2583691;
      var2.passwordField.focusBackgroundColor = 16777215;
      var2.passwordField.focusBorderColor = 8045054;
      var2.passwordField.setClipEnabled(false);
      var2.insertChild(var2.passwordField, 1);

      Element var6;
      if((var6 = var2.findItemInLayer(1, 2)) != null) {
         var6.visible = false;
      }

      var2.setTabMode(true);
      var2.setDisplayMode(GameSettingsScreen.notifyOn);
      var2.setSubPage(SoundManager.getEffectVolume() == 0 && SoundManager.getMusicVolume() == 0);
      var2.promptAccount();
   }

   private void setTabMode(boolean var1) {
      this.useSecondTab = var1;
      if(var1) {
         this.switchTabPair(2, 3);
         SelectableGroup var3;
         (var3 = (SelectableGroup)this.getSelectable(3)).bubbles = true;
         var3.setHandler(this);
      } else {
         this.switchTabPair(3, 2);
         SelectableGroup var2;
         (var2 = (SelectableGroup)this.getSelectable(2)).bubbles = true;
         var2.setHandler(this);
      }

      SelectableGroup var4;
      if((var4 = (SelectableGroup)this.getSelectable(4)) != null) {
         var4.setInteractive(var1);
      } else if((var4 = (SelectableGroup)this.getSelectable(5)) != null) {
         var4.setInteractive(var1);
      }

   }

   private void setDisplayMode(boolean var1) {
      if(var1) {
         this.switchTabPair(4, 5);
         SelectableGroup var3;
         (var3 = (SelectableGroup)this.getSelectable(5)).bubbles = true;
         var3.setHandler(this);
      } else {
         this.switchTabPair(5, 4);
         SelectableGroup var2;
         (var2 = (SelectableGroup)this.getSelectable(4)).bubbles = true;
         var2.setHandler(this);
      }
   }

   private void setSubPage(boolean var1) {
      if(var1) {
         this.switchTabPair(0, 1);
         SelectableGroup var3;
         (var3 = (SelectableGroup)this.getSelectable(1)).bubbles = true;
         var3.setHandler(this);
      } else {
         this.switchTabPair(1, 0);
         SelectableGroup var2;
         (var2 = (SelectableGroup)this.getSelectable(0)).bubbles = true;
         var2.setHandler(this);
      }
   }

   private void promptAccount() {
      try {
         String[] var1 = listAccountUins();
         int var6;
         String[] var9 = new String[(var6 = var1 != null?var1.length:0) + 1];
         if(var6 > 0) {
            System.arraycopy(var1, 0, var9, 0, var6);
         }

         var9[var6] = "输入号码";
         this.accountField.showMenu(var9[0], var9, this);
         if(var6 > 0) {
            this.showLoading(ArrayUtil.parseLongOrZero(var9[0]));
         } else {
            this.clearFields();
            this.setTabMode(true);
            SelectableGroup var10;
            if((var10 = this.getSelectable(3)) != null) {
               var10.setInteractive(true);
            }
         }
      } catch (Exception var8) {
         ;
      }

   }

   private boolean showLoading(long var1) {
      boolean var5 = true;
      RecordEntry var6;
      if((var6 = findAccount(var1)) != null) {
         applyAccount(var6);
         if(var6.hidden && var6.hasData) {
            this.setTabMode(true);
            SelectableGroup var7;
            if((var7 = this.getSelectable(2)) != null) {
               var7.setInteractive(true);
            }
         } else {
            this.setTabMode(true);
            SelectableGroup var3;
            if((var3 = this.getSelectable(2)) != null) {
               var3.setInteractive(false);
            }
         }

         this.setDisplayMode(GameSettingsScreen.notifyOn);
         if(var6.hidden && var6.hasData) {
            this.passwordField.setText("******");
         } else {
            this.passwordField.setText("");
         }
      } else {
         var5 = false;
      }

      return var5;
   }

   private void clearFields() {
      this.accountField.setText("");
      this.passwordField.setText("");
   }

   public final void hide() {
      super.hide();
      GameScreen.getGameScreen().stopSession();
      GameConfig2.connected = false;
      // logged out: no keep-alive, re-login or error report until the next login
      GameConfig2.shutdownRequested = false;
      setTimeout(false);
   }

   private int indexOfMenuItem(Widget var1) {
      int var3 = 0;

      for(int var4 = 0; var4 < (var3 = this.menuItems != null?this.menuItems.length:0); ++var4) {
         if(this.menuItems[var4] == var1) {
            return var4;
         }
      }

      return -1;
   }

   public final boolean dispatchEvent(Object var1, Widget var2) {
      if(super.dispatchEvent(var1, var2)) {
         return true;
      } else {
         if(var1 instanceof SelectableGroup) {
            SelectableGroup var3;
            switch((var3 = (SelectableGroup)var1).m_nID) {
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

         if(var1 == this.menuCommand) {
            ChoiceScreen var7;
            (var7 = new ChoiceScreen(null, this)).setOptions(new Widget[]{this.submitLoginCommand, this.clearAccountCommand, this.applyQqCommand, this.exitCommand});
            if(this.menuItems == null) {
               this.menuItems = new Widget[]{this.submitLoginCommand, this.clearAccountCommand, this.applyQqCommand, this.exitCommand};
            }

            String var21;
            if((var21 = this.accountField.text) != null && var21.length() != 0) {
               var7.setItemSelected(this.clearAccountCommand, true);
            } else {
               var7.setItemSelected(this.clearAccountCommand, false);
            }

            var7.setPosition(0, this.getHeight2() - this.getBarHeight() - var7.getHeight2());
            var7.attachToHost();
            return true;
         }

         if(var1 != this.loginCommand && var1 != this.submitLoginCommand) {
            if(var1 == this.exitCommand) {
               UsageStats.recordEvent(100, this.indexOfMenuItem(this.exitCommand), -1);
               MessageDialog var14;
               (var14 = new MessageDialog(this, this.quitLock)).addText("是否退出游戏？");
               var14.attachToHost();
               return true;
            }

            if(var1 == this.quitLock) {
               ((AppMIDlet)GameScreen.getInstance().getMidlet()).quitApp();
               return true;
            }

            long var8;
            String var12;
            if(var1 == this.clearAccountCommand) {
               UsageStats.recordEvent(100, this.indexOfMenuItem(this.clearAccountCommand), -1);
               var8 = (var12 = this.accountField.text) != null && var12.length() > 0 && ArrayUtil.isDigits(var12)?ArrayUtil.parseLongOrZero(var12):-1L;
               if(var8 >= 0L) {
                  boolean var16 = true;
                  if(var8 != GameScreen.sender.timestamp) {
                     RecordEntry var18;
                     if((var18 = findAccount(var8)) != null) {
                        applyAccount(var18);
                     } else {
                        var16 = false;
                     }
                  }

                  if(var16) {
                     MessageDialog var11;
                     (var11 = new MessageDialog(this, this.yesCommand)).addText("是否清除" + var8 + "及其关联的密码信息？");
                     var11.setSoftKeys(this.yesCommand, this.noCommand);
                     var11.attachToHost();
                  } else {
                     this.clearFields();
                  }
               }

               return true;
            }

            if(var1 == cancelCommand) {
               GameScreen.showScreen(this);
               return true;
            }

            if(var1 == this.yesCommand) {
               removeAccount(GameScreen.sender.timestamp);
               this.promptAccount();
               return true;
            }

            if(var1 == this.applyQqCommand) {
               UsageStats.recordEvent(100, this.indexOfMenuItem(this.applyQqCommand), -1);
               String var13 = "http://register.example/signup";
               GameScreen.sendRequest("http://register.example/signup");
               return true;
            }

            if(var1 == this.retryCommand) {
               this.dispatchEvent((Object)this.submitLoginCommand, (Widget)this);
               return true;
            }

            if(var2 == this.accountField) {
               this.passwordField.setText("");
               return true;
            }

            if(var1 instanceof TextBlock) {
               if((var12 = ((TextBlock)var1).getText()).startsWith("输入号码")) {
                  this.clearFields();
                  this.accountField.openTextBox();
                  return true;
               }

               if(ArrayUtil.isDigits(var12)) {
                  var8 = ArrayUtil.parseLongOrZero(var12);
                  return this.showLoading(var8);
               }
            }

            return false;
         }

         System.gc();
         if(var1 == this.submitLoginCommand) {
            UsageStats.recordEvent(100, this.indexOfMenuItem(this.submitLoginCommand), -1);
         }

         long var4 = -1L;
         String var6;
         if((var6 = this.accountField.text) != null && var6.length() >= 4 && ArrayUtil.isDigits(var6) && (var4 = ArrayUtil.parseLongOrZero(var6)) > 10000L) {
            String var20;
            if((var20 = this.passwordField.text) != null && var20.length() != 0) {
               HintScreen var10;
               (var10 = new HintScreen(this, "QQ号" + var4, "正在连接服务器", cancelCommand, null)).setHandler(this);
               var10.setPreviousScreen(this);
               GameScreen.showScreen(var10);
               setTimeout(true);
               this.accountField.setText(ArrayUtil.longToString(var4));
               byte[] var19 = null;
               RecordEntry var22;
               // "******" stands for the saved password digest of this account
               if(var20.length() == "******".length() && var20.startsWith("******") && (var22 = findAccount(var4)) != null && var22.hasData) {
                  var19 = var22.data;
               }

               if(var19 == null || var19.length == 0) {
                  var19 = Md5Digest.hashString(var20);
               }

               boolean var14 = this.useSecondTab;
               byte[] var25 = var19;
               long var23 = var4;
               RecordEntry var26;
               (var26 = GameScreen.sender).timestamp = 0L;
               var26.hidden = false;
               var26.hasData = false;
               var26.data = null;
               var26.flags = 0;
               var26.title = "";
               var26.order = -1;
               var26.enabled = true;
               var26.editable = true;
               RecordEntry var7;
               if((var7 = findAccount(var23)) != null) {
                  GameScreen.sender.title = var7.title;
                  GameScreen.sender.flags = var7.flags;
                  GameScreen.sender.enabled = var7.enabled;
                  GameScreen.sender.order = var7.order;
                  GameScreen.sender.editable = var7.editable;
               }

               GameScreen.sender.timestamp = var23;
               GameScreen.sender.data = var25;
               GameScreen.sender.hidden = var14;
               sendLogin(var4, var19, (short)0);
               return true;
            } else {
               this.read2((Object)this.passwordField);
               MessageDialog.show("QQ密码错误,请输入正确的密码!");
               return true;
            }
         } else {
            this.read2((Object)this.accountField);
            MessageDialog.show("QQ号不合法,请输入正确的QQ号!");
            return true;
         }
      }
   }

   public static void sendLogin(long var0, byte[] var2, short var3) {
      GameScreen.sender.timestamp = var0;
      GameConfig2.debugMode = false;
      GameScreen.getGameScreen().stopSession();
      LoginRequest var4 = new LoginRequest(var0, var2, var3);
      if(var3 == 2) {
         short var8 = GameTableScreen.tableId;
         short var7 = GameTableScreen.exitCode;
         short var6 = GameTableScreen.gameTypeCode;
         short var5 = GameTableScreen.flagCode;
         short var10 = GameTableScreen.mySeat;
         var4.roomId = var8;
         var4.tableId = var7;
         var4.seatId = var6;
         var4.gameType = var5;
         var4.gameMode = var10;
      }

      GameScreen.getGameScreen().startSession();
      GameScreen.getGameScreen().sendBytes(var4.encode());
   }

   public final boolean onEvent(int var1, Object var2) {
      switch(var1) {
      case 415:
         VerifyCodeMsg var3 = (VerifyCodeMsg)var2;
         LoginScreen var4 = this;
         VerifyCodeMsg var5 = var3;
         setTimeout(false);
         if(var5.success) {
            var4.showCaptcha(var5.codeFlag, var5.charCount, var5.imageData);
            var4.captchaError = false;
            return true;
         }

         var4.captchaHint = var5.errorMsg;
         CaptchaScreen.sendVerifyCode((short)1, null);
         var4.captchaError = true;
         return true;
      default:
         return super.onEvent(var1, var2);
      }
   }

   public static void setTimeout(boolean var0) {
      lastActivityTime = System.currentTimeMillis();
      timeoutEnabled = var0;
   }

   public final void dispose() {
      super.dispose();
      if(startupCheckCount < 2) {
         ++startupCheckCount;
         if(startupCheckCount == 2 && savedAccounts.size() != 0) {
            if(!NetSender.isBusy()) {
               LoginScreen var2 = this;
               if(GameSettingsScreen.notifyOn && GameScreen.sender.hidden) {
                  RecordEntry var3;
                  if((var3 = GameScreen.sender).hasData) {
                     var2.dispatchEvent((Object)var2.submitLoginCommand, (Widget)var2);
                  }
               }
            }
         }
      }

      if(timeoutEnabled) {
         if(System.currentTimeMillis() - lastActivityTime > 120000L) {
            setTimeout(false);
            GameScreen.showScreen(this);
            String var1 = "连接超时,请重试!";
            MessageDialog var6;
            (var6 = new MessageDialog(this, this.retryCommand)).setSoftKeys(this.retryCommand, var6.cancelButton);
            var6.addText(var1);
            var6.attachToHost();
            return;
         }
      }

   }

   public static void onLoginResult(Object var0) {
      LoginResultMessage var1;
      if((var1 = (LoginResultMessage)var0).extFlag == 2) {
         finishLogin(var1.result, var1.zoneNames, var1.zoneIds, var1.playNumbers, var1.extFlag, var1.resultIdEx, var1.zoneIdEx, var1.serverIdEx, var1.roomIdEx, var1.tableIdEx, var1.seatIdEx, ArrayUtil.toItemSprites(var1.players), GameTableScreen.nickName, GameTableScreen.sessionKey);
      } else {
         finishLogin(var1.result, var1.zoneNames, var1.zoneIds, var1.playNumbers, var1.extFlag, var1.resultIdEx, var1.zoneIdEx, var1.serverIdEx, var1.roomIdEx, var1.tableIdEx, var1.seatIdEx, ArrayUtil.toItemSprites(var1.players), var1.nickName, var1.password);
      }
   }

   private static void finishLogin(short var0, String[] var1, short[] var2, int[] var3, short var4, short var5, short var6, short var7, short var8, short var9, short var10, ItemSprite[] var11, String var12, String var13) {
      setTimeout(false);
      GameConfig2.resetSession();
      if(var0 != 0) {
         String var18;
         if(var0 == 82) {
            var18 = "您的软件版本有点旧,请及时更新!";
         } else if(var0 == 83) {
            var18 = "您的软件版本太旧,无法登录,请下载最新版本!";
         } else if(var0 == 81) {
            var18 = "游戏暂时不支持您的手机, 请留意我们的新版本发布!";
         } else if(var0 == 4) {
            var18 = "QQ密码错误,请检查密码与QQ号是否输入正确!";
         } else if(var0 == 95) {
            var18 = "QQ密码错误,请检查密码与QQ号是否输入正确!";
            Widget var16;
            if((var16 = GameScreen.findResultScreen(GameScreen.getCurrentScreen())) instanceof LoginScreen) {
               LoginScreen var17 = (LoginScreen)var16;
               var17.passwordField.setText("");
               var17.read2((Object)var17.passwordField);
            }
         } else if(var0 == 101) {
            var18 = "该用户正在游戏,您现在无法登录!";
         } else if(var0 == 96) {
            var18 = "您的QQ号码没有权限使用手机游戏业务,请尽快开通!";
         } else if(var0 == 102) {
            var18 = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
         } else if(var0 == 99) {
            var18 = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
         } else {
            var18 = "网络异常无法登录";
         }

         returnToMenu();
         MessageDialog.show(var18);
      } else {
         GameConfig2.connected = true;
         rememberAccount(GameScreen.sender.timestamp, GameScreen.sender.hidden, GameScreen.sender.data, GameScreen.sender.flags, GameScreen.sender.title, GameScreen.sender.enabled, GameScreen.sender.order, GameScreen.sender.editable);
         if(UsageStats.onlineTime == 0L) {
            UsageStats.onlineTime = System.currentTimeMillis();
         }

         HallScreen.setItemTables(var1, var3, var2);
         GameSettingsScreen.saveSettings();
         boolean var14 = (GameConfig2.flags & 1) == 1;

         if(var5 == 0 && (var14 && var4 == 2 || var4 == 1)) {
            if(var4 == 1) {
               NetSender.quickMatch(var5, var6, var7, var8, var9, var10, var11, var12, var13);
               return;
            }

            NetSender.reconnect(true, var6, var7, var8, var9, var10, var11, var12, var13);
            return;
         }

         if(var5 != 0 && (var4 == 1 || var4 == 2)) {
            String var141;
            if(var4 == 1) {
               GameScreen.showScreen(new HallScreen(null, false));
               var141 = "速配失败! ";
            } else {
               returnToMenu();
               var141 = "断线重玩失败!";
            }

            MessageDialog.show(var141);
            return;
         }

         HallScreen.startupTicks = 0;
         GameScreen.showScreen(new HallScreen(null, false));
         Widget var16;
         if(var4 == 0 && var14 && NetSender.canRejoin(var6, var7, var8, var9, var10) && (var16 = GameScreen.getCurrentScreen()) instanceof HallScreen) {
            ((HallScreen)var16).sendSettings(var6, var7, var8, var9, var10);
            HallScreen.startupTicks = 3;
         }
      }

   }

   public static void returnToMenu() {
      Widget var0;
      LoginScreen var1;
      if((var1 = GameScreen.findResultScreen(var0 = GameScreen.getCurrentScreen())) != null) {
         GameConfig2.connected = false;
         GameScreen.showScreen(var1);
      } else {
         GameScreen.showScreen(new LoginScreen(null));
      }

   }

   public static void updateAccountInfo(int var0, String var1) {
      GameScreen.sender.flags = var0;
      GameScreen.sender.title = var1;
      rememberAccount(GameScreen.sender.timestamp, GameScreen.sender.hidden, GameScreen.sender.data, GameScreen.sender.flags, GameScreen.sender.title, GameScreen.sender.enabled, GameScreen.sender.order, GameScreen.sender.editable);
   }

   public static void setSessionFlags(boolean var0, short var1) {
      GameScreen.sender.enabled = var0;
      GameScreen.sender.order = var1;
      rememberAccount(GameScreen.sender.timestamp, GameScreen.sender.hidden, GameScreen.sender.data, GameScreen.sender.flags, GameScreen.sender.title, GameScreen.sender.enabled, GameScreen.sender.order, GameScreen.sender.editable);
   }

   private void showCaptcha(short var1, short var2, byte[] var3) {
      this.captchaImage = null;
      if(var3 != null && var3.length > 20) {
         try {
            this.captchaImage = Image.createImage(var3, 0, var3.length);
         } catch (Exception var9) {
            ;
         }
      }

      if(this.captchaImage != null && this.captchaRetries > 0) {
         String var4 = "";
         if(this.captchaError) {
            var4 = this.captchaHint != null?this.captchaHint:"您输入的验证码有误，请重新输入!";
         }

         --this.captchaRetries;
         TileSprite var10 = new TileSprite(this.captchaImage);
         CaptchaScreen var11;
         (var11 = new CaptchaScreen(this, var10, var4, var1, var2, null)).setPreviousScreen(this);
         GameScreen.showScreen(var11);
      } else {
         GameScreen.showScreen(this);
         String var5;
         if(this.captchaRetries <= 0) {
            var5 = "验证码输入有误，登录失败!";
         } else {
            var5 = "获取登录验证码图片出错!";
         }

         MessageDialog.show(var5);
         this.captchaHint = "";
         this.captchaImage = null;
         this.captchaError = false;
         this.captchaRetries = 6;
      }

   }

   private static void saveAccounts() {
      if(savedAccounts != null) {
         int var0 = savedAccounts.size();
         if(var0 >= 0) {
            byte[][] var1 = new byte[var0][];

            for(int var2 = 0; var2 < var0; ++var2) {
               try {
                  ByteArrayOutputStream var6 = new ByteArrayOutputStream();
                  DataOutputStream var3 = new DataOutputStream(var6);
                  RecordEntry var4;
                  var3.writeInt((int)(var4 = (RecordEntry)savedAccounts.elementAt(var2)).timestamp);
                  var3.writeBoolean(var4.hidden);
                  var3.writeBoolean(var4.hasData);
                  if(var4.hasData) {
                     var3.write(var4.data);
                  }

                  var3.writeInt(var4.flags);
                  var3.writeUTF(var4.title);
                  var3.writeBoolean(var4.enabled);
                  var3.writeShort(var4.order);
                  var1[var2] = var6.toByteArray();
               } catch (Exception var5) {
                  ;
               }
            }

            ResourceStore.writeRecordStore(recordStoreName, var1);
         }
      }
   }

   public static void loadAccounts() {
      byte[][] var0 = ResourceStore.readRecordStore(recordStoreName);
      if(savedAccounts == null) {
         savedAccounts = new Vector();
      }

      savedAccounts.removeAllElements();
      if(var0 != null) {
         int var4;
         if((var4 = var0.length) > 0) {
            for(int var3 = 0; var3 < var4; ++var3) {
               ByteArrayInputStream var5 = new ByteArrayInputStream(var0[var3]);
               DataInputStream var6 = new DataInputStream(var5);

               try {
                  byte[] var10 = null;
                  long var7 = (long)var6.readInt() & 4294967295L;
                  boolean var9 = var6.readBoolean();
                  if(var6.readBoolean()) {
                     var10 = new byte[16];
                     var6.readFully(var10, 0, var10.length);
                  }

                  int var11 = var6.readInt();
                  String var12 = var6.readUTF();
                  boolean var13 = false;
                  short var14 = 0;
                  // older records end after the title
                  if(var6.available() > 0) {
                     var13 = var6.readBoolean();
                     var14 = var6.readShort();
                  }

                  RecordEntry var16 = new RecordEntry(var7, var9, var10, var11, var12, var13, var14, false);
                  if(GameScreen.sender.timestamp == 0L && var3 == var4 - 1) {
                     applyAccount(var16);
                  }

                  savedAccounts.addElement(var16);
               } catch (Exception var15) {
                  ;
               }
            }

         }
      }
   }

   private static void removeAccount(long var0) {
      int var4;
      if(savedAccounts != null && (var4 = savedAccounts.size()) > 0) {
         boolean var5 = false;

         for(int var3 = 0; var3 < var4; ++var3) {
            RecordEntry var2;
            if((var2 = (RecordEntry)savedAccounts.elementAt(var3)).timestamp == var0) {
               savedAccounts.removeElementAt(var3);
               var5 = true;
               break;
            }
         }

         if(var5) {
            saveAccounts();
         }

      }
   }

   private static void rememberAccount(long var0, boolean var2, byte[] var3, int var4, String var5, boolean var6, short var7, boolean var8) {
      if(savedAccounts == null) {
         savedAccounts = new Vector();
      }

      int var11 = savedAccounts.size();
      RecordEntry var12 = new RecordEntry(var0, var2, var3, var4, var5, var6, var7, var8);
      boolean var10 = false;

      for(int var9 = 0; var9 < var11; ++var9) {
         RecordEntry var13 = (RecordEntry)savedAccounts.elementAt(var9);
         if(var13.timestamp == var0) {
            savedAccounts.removeElementAt(var9);
            var10 = true;
            break;
         }
      }

      // at most three accounts are kept; the oldest one goes first
      if(!var10 && savedAccounts.size() == 3) {
         savedAccounts.removeElementAt(0);
      }

      savedAccounts.addElement(var12);
      saveAccounts();
   }

   private static RecordEntry findAccount(long var0) {
      int var3;
      if(savedAccounts != null && (var3 = savedAccounts.size()) > 0) {
         for(int var2 = 0; var2 < var3; ++var2) {
            RecordEntry var7;
            if((var7 = (RecordEntry)savedAccounts.elementAt(var2)).timestamp == var0) {
               return var7;
            }
         }

         return null;
      } else {
         return null;
      }
   }

   private static String[] listAccountUins() {
      try {
         int var1;
         if(savedAccounts == null || (var1 = savedAccounts.size()) <= 0) {
            return null;
         } else {
            String[] var2 = new String[var1];

            for(int var5 = 0; var5 < var1; ++var5) {
               var2[var1 - var5 - 1] = Long.toString(((RecordEntry)savedAccounts.elementAt(var5)).timestamp);
            }

            return var2;
         }
      } catch (Exception var4) {
         return null;
      }
   }

   private static void applyAccount(RecordEntry var0) {
      GameScreen.sender.timestamp = var0.timestamp;
      GameScreen.sender.hidden = var0.hidden;
      GameScreen.sender.data = var0.data;
      if(var0.data != null && var0.data.length != 0) {
         GameScreen.sender.hasData = true;
      } else {
         GameScreen.sender.hasData = false;
      }

      GameScreen.sender.editable = var0.editable;
      GameScreen.sender.flags = var0.flags;
      GameScreen.sender.title = var0.title;
   }
}
