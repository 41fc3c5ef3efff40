/*
 * Holds process-wide mutable game and player state as public static fields that other classes read
 * and write directly.
 */
package unnamed;

public final class GameConstants {
    /**游戏等级；
     */
    public static int level = 0;
    public static byte mode = 0;
    /**玩家名称；
     */
    public static String playerName = "";
    public static String defaultCode = "0000000";
    public static String token = "";
    public static String phone = "";
    public static int score = 0;
    public static int coins = 0;
    public static String nickname = "";
    public static String lastMessage = "";
    public static short stage = 0;

    private static int sessionTicks = 0;
    public static int retryLimit = 2;

    public static int defaultValue(){
        return 0;
    }

    /**
     * Subtracts 500 and narrows the result to short: 700 becomes 200, while 40000 becomes 39500
     * and wraps to -26036.
     */
    public static int toShortOffset(int value) {
        short thresh = 500;
        return (short) (value - thresh);
    }
}
