/*
 * Adds nothing to TreeNode: it declares no fields or methods of its own.
 */
package unnamed;

public final class EmptyMessage extends TreeNode {
}
