/*
 * Top-level application screen that owns two network paths, a queued request connection and a
 * session connection, and pumps both from tick each frame. tick also ticks a game table reached
 * through popups of the current screen. While logged in, it counts frames to detect a stalled hand
 * or load. A stall moves it into a paused retry mode that re-sends the login every 20 seconds up
 * to a limit, then falls back to the login screen. onEvent offers input to overlays, then the
 * current screen, then NetSender. startConnection and startSession create the connections lazily,
 * and stop tears both down.
 */
package unnamed;

import client.AppMIDlet;

import javax.microedition.midlet.MIDlet;

public final class GameScreen extends BaseScreen {
   private RequestQueue connection;
   private ServerConnection sessionService;
   /**
    * Supplies the timestamp and data passed to LoginScreen.sendLogin on every reconnect attempt.
    */
   public static final RecordEntry sender = new RecordEntry();
   /**
    * Reason code given to sendLogin during retries; startRetry sets it to 0 or 2.
    */
   private short failReason = 0;
   private long lastRetryTime = 0L;
   private long now = 0L;

   public GameScreen(MIDlet midlet) {
      super(midlet);
   }

   public static final GameScreen getGameScreen() {
      return (GameScreen)getInstance();
   }

   /**
    * The loading scene is shown only when no screen is yet child 0, so a restart keeps the current
    * screen.
    */
   public final void start() {
      super.start();
      if (getCurrentScreen() == null) {
         showScreen(new LoadingScene());
      }

   }

   /**
    * Errors while closing are ignored, so the connection reference is still cleared and a later
    * startConnection can open a new one.
    */
   public final void stop() {
      super.stop();
      UsageStats.buildReport();
      if (this.connection != null) {
         try {
            this.connection.dispose();
            this.connection.close();
         } catch (Exception e) {
         }

         this.connection = null;
      }

      this.stopSession();
   }

   public final void startConnection() {
      if (this.connection == null) {
         this.connection = new RequestQueue(0, 80);
         this.connection.setClientInfo("MQH2009(Java)_beta1", "40.00.00", GameConfig.userName);
         this.connection.open();
      }

   }

   /**
    * Requests are dropped when startConnection has not run. A request without its own config gets
    * the shared connection, and tick's processNext later sends it.
    */
   public final void render(HttpRequest2 req) {
      if (this.connection != null) {
         if (req.getConfig() == null) {
            req.setConfig(this.connection);
         }

         req.upgradeMode(5);
         this.connection.enqueue(req);
      }

   }

   public final void startSession() {
      if (this.sessionService == null) {
         this.sessionService = new ServerConnection();
         this.sessionService.start();
      }

   }

   public final void stopSession() {
      if (this.sessionService != null) {
         try {
            this.sessionService.close();
         } catch (Exception e) {
         }

         this.sessionService = null;
      }

   }

   public final void sendBytes(byte[] bytes) {
      if (this.sessionService != null) {
         this.sessionService.send(bytes);
      }

   }

   /**
    * Opens a BrowserScreen over the current screen, which it records as its previous screen. It
    * then loads url with the session token as cookies; a null url just shows the browser and
    * updates its menu.
    */
   public static void sendRequest(String url) {
      BrowserScreen app;
      (app = new BrowserScreen()).setPreviousScreen(getCurrentScreen());
      showScreen(app);
      String cookies = GameConfig2.sessionToken;
      Object postData = null;
      String rawUrl = url;
      BrowserScreen self = app;
      app.start();
      if (rawUrl != null) {
         UsageStats.incrementCounter(3);
         self.browser.load(rawUrl, (byte[])null, cookies);
      }

      self.updateMenu();
   }

   /**
    * Per MIDP, platformRequest returns true when the MIDlet must exit before the request can be
    * handled, so the app quits only then. A thrown error counts as false.
    */
   public static void openPlatformUrl(String url, boolean deleteRecord) {
      boolean success = false;

      try {
         success = getInstance().getMidlet().platformRequest(url);
      } catch (Throwable e) {
      }

      if (success) {
         ((AppMIDlet)getInstance().getMidlet()).quitApp();
      }

   }

   public static boolean hasWaitingScreen() {
      return findWaitingScreen(getCurrentScreen()) != null;
   }

   /**
    * Walks at most 20 steps through SoftKeyBar popups looking for a GameTableScreen. A widget that
    * is neither type is not advanced, so the loop spends its remaining steps on it and returns
    * null.
    */
   public static GameTableScreen findWaitingScreen(Widget w) {
      int depth = 0;

      while(depth < 20 && w != null) {
         if (w == null) {
            return null;
         }

         if (w instanceof GameTableScreen) {
            return (GameTableScreen)w;
         }

         if (w instanceof SoftKeyBar) {
            w = ((SoftKeyBar)w).getPopup();
         }

         ++depth;
      }

      return null;
   }

   /**
    * Same bounded walk as findWaitingScreen, looking for a LoginScreen instead.
    */
   public static LoginScreen findResultScreen(Widget w) {
      int depth = 0;

      while(depth < 20 && w != null) {
         if (w == null) {
            return null;
         }

         if (w instanceof LoginScreen) {
            return (LoginScreen)w;
         }

         if (w instanceof SoftKeyBar) {
            w = ((SoftKeyBar)w).getPopup();
         }

         ++depth;
      }

      return null;
   }

   /**
    * Called each frame: pumps the request queue and session, then runs the reconnect logic before
    * the base tick.
    */
   public final void tick() {
      if (this.connection != null) {
         this.connection.processNext();
      }

      if (this.sessionService != null) {
         this.sessionService.dispatchMessage();
      }

      Widget parent = getCurrentScreen();
      GameTableScreen w;
      // The table is ticked here only when it is reached through a popup chain, not when it is
      // itself the current screen.
      if ((w = findWaitingScreen(parent)) != null && parent != w) {
         w.tick();
      }

      // While a hand is in play, loginState counts frames: at 100 an empty send is made once, and
      // at 200 with the link still up retry starts with reason 2. loadStage reaching 600 starts
      // retry with reason 0.
      if (GameConfig2.loggedIn) {
         boolean counting;
         label82: {
            if (GameConfig2.paused) {
               counting = false;
            } else {
               if (w != null && w.isGameRunning()) {
                  if (GameConfig2.loginState >= 100 && !GameConfig2.connected) {
                     GameConfig2.connected = true;
                     NetSender.send((byte[])null);
                  } else if (GameConfig2.loginState >= 200 && GameConfig2.connected) {
                     GameConfig2.resetLoginState();
                     // Breaking out skips the loadStage check and its increment for this frame.
                     this.startRetry((short)2);
                     counting = false;
                     break label82;
                  }

                  ++GameConfig2.loginState;
               }

               if (GameConfig2.loadStage >= 600) {
                  GameConfig2.resetLoginState();
                  this.startRetry((short)0);
                  counting = false;
               } else {
                  ++GameConfig2.loadStage;
                  counting = true;
               }
            }
         }

         // Retry the login at most every 20 seconds until the retry limit is passed
         if (!counting && GameConfig2.paused) {
            // startRetry zeroes retryCount and lastRetryTime, so the first attempt fires on the
            // same frame the stall was found. Counts 0 through 6 each allow one attempt, giving
            // seven logins at least 20 seconds apart. Once retryCount is 7, the next frame resets
            // the session and returns to the login screen without waiting.
            if (GameConfig2.retryCount <= 6) {
               this.now = System.currentTimeMillis();
               if (this.now >= this.lastRetryTime + 20000L) {
                  ++GameConfig2.retryCount;
                  this.lastRetryTime = this.now;
                  ((GameScreen)getInstance()).stopSession();
                  LoginScreen.sendLogin(sender.timestamp, sender.data, this.failReason);
               }
            } else {
               GameConfig2.resetSession();
               GameConfig2.resetLoginState();
               ((GameScreen)getInstance()).stopSession();
               showScreen(new LoginScreen((Project)null));
               MessageDialog.show("由于您所在地当前的网络信号不好，重连多次未成功，请稍后尝试！");
            }
         }
      }

      super.tick();
   }

   /**
    * Only the first stall enters retry mode. While already paused, later calls keep the existing
    * counters and reason.
    */
   private void startRetry(short failReason) {
      if (!GameConfig2.paused) {
         GameConfig2.paused = true;
         GameConfig2.retryCount = 0;
         this.lastRetryTime = 0L;
         this.failReason = failReason;
      }

   }

   /**
    * A null param is rejected before anything else. Overlays are tried from the highest index
    * down, and the first handler that returns true ends the search.
    */
   public final boolean onEvent(int id, Object param) {
      if (param == null) {
         return false;
      } else {
         GameView.getInstance().clearRepaintPending();

         Widget w;
         for(int i = this.getOverlayCount() - 1; i >= 0; --i) {
            if ((w = this.getOverlay(i)) != null && w.onEvent(id, param)) {
               return true;
            }
         }

         if (getCurrentScreen().onEvent(id, param)) {
            return true;
         } else if (NetSender.handleEvent(id, param)) {
            return true;
         } else {
            return false;
         }
      }
   }
}
