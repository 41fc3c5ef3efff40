package unnamed;

/**
 * WML onevent: its type ("ontimer" or "onenterforward") and, as first child, the go to run.
 */
public final class OnEventElement extends TreeNode {
    /**
     * Held as written; the go it runs is the first child, not a field.
     */
    public String eventType;
}
