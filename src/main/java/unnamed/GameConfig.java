/*
 * Process-wide static settings and session values, with defaults for the session id, screen
 * resolution string, server port and key code.
 */
package unnamed;

public final class GameConfig {
	public static String userName;
	public static String sessionId = "0000000";
	public static int level;
	public static int score;
	public static String screenResolution = "320_480";
	public static byte mode;
	public static short speed;
	public static int serverPort = 18003;
	public static byte keyCode = -120;
}
