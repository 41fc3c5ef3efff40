/*
 * A tree node subclass that adds no state or behaviour.
 */
package unnamed;

public final class RootNode extends TreeNode {
}
