/*
 * Adds no members and behaves exactly like a TreeNode.
 */
package unnamed;

public final class PlaceholderItem extends TreeNode {
}
