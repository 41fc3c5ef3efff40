/*
 * Holds client identity, version and session flags as static fields. The static initializer runs
 * on first use of the class: it reads the device platform property, with a fixed fallback name,
 * copies ids and versions into GameConfig and GameConstants, then resets the session flags.
 * resetSession and resetLoginState each clear their own subset of those flags.
 */
package unnamed;

public final class GameConfig2 {
   public static int channelId = 7;
   private static byte regionCode = 1;
   public static short buildNumber = 173;
   private static String defaultToken = "211321115";
   private static byte clientType = 2;
   public static int gameVersion = 10002;
   public static int protocolVersion = 10002;
   private static String platformName;
   public static String sessionToken;
   /**
    * volatile, so a write from one thread is seen by others without locking.
    */
   public static volatile int loginState;
   public static volatile boolean connected;
   public static volatile int loadStage;
   public static volatile boolean reconnectPending;
   public static volatile boolean loggedIn;
   public static volatile boolean paused = false;
   public static byte retryCount = 0;
   public static boolean debugMode;
   /**
    * The login reply's status; bit 0 allows resuming a dropped game after login.
    */
   public static int flags;

   static {
      // Any exception from reading the property leaves platformName null, and the next check then
      // replaces it.
      try {
         platformName = System.getProperty("microedition.platform");
      } catch (Exception e) {
      }

      if (platformName == null) {
         platformName = "MotoE6";
      }
      // Field initializers run before this block in textual order, so the values copied here are
      // the ones declared above.
      GameConfig.level = gameVersion;
      GameConfig.score = channelId;
      GameConfig.mode = regionCode;
      GameConfig.speed = buildNumber;
      GameConfig.userName = platformName;
      GameConfig.serverPort = 21115;
      GameConfig.keyCode = 113;

      GameConstants.stage = 1;
      GameConstants.level = protocolVersion;
      GameConstants.mode =  clientType;
      GameConstants.playerName = defaultToken;
      GameConstants.token = platformName;
      GameConstants.phone = GameConfig.screenResolution;
      GameConstants.score = buildNumber;
      GameConstants.retryLimit = 2;
      sessionToken = "";
      loginState = 0;
      connected = false;
      loadStage = 0;
      reconnectPending = false;
      loggedIn = false;
      paused = false;
      retryCount = 0;
      debugMode = false;
   }

   public static boolean isDebugMode() {
      return debugMode;
   }

   public static void resetSession() {
      paused = false;
      reconnectPending = false;
      retryCount = 0;
   }

   public static void resetLoginState() {
      loginState = 0;
      loadStage = 0;
      connected = false;
   }
}
