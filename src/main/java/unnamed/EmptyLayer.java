/*
 * Tree node type that adds nothing to TreeNode.
 */
package unnamed;

public final class EmptyLayer extends TreeNode {
}
