package unnamed;

/**
 * WML timer: its value in tenths of a second.
 */
public final class TimerElement extends TreeNode {
    /**
     * Kept as text, so "10" stands for one second.
     */
    public String value;
}
