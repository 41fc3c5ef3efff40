package unnamed;

/**
 * Room settings; the notice starts empty, the room starts unlocked and the minimum bet starts at
 * 256.
 */
public final class RoomInfo extends TreeNode {
    /**
     * the name of the room
     */
    public String roomName;

    /**
     * the name of the owner
     */
    public String ownerName;

    /**
     * the notice
     */
    public String notice = "";

    public String tag;

    public long minBet = 256;

    public long maxBet;

    /**
     * is the room locked?
     */
    public boolean locked = false;

    /**
     * password
     */
    public String password;

} //RoomInfo
