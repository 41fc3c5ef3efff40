/*
 * A TreeNode subclass that declares nothing, keeping all inherited fields and behaviour.
 */
package unnamed;

public final class PlainTreeNode extends TreeNode 
{
}
