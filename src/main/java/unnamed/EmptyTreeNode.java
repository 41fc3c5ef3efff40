/*
 * A TreeNode subclass with no members of its own, so it keeps every inherited behaviour.
 */
package unnamed;

public final class EmptyTreeNode extends TreeNode
{
}
