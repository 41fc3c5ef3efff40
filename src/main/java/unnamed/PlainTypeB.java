package unnamed;

/**
 * Marker type that adds nothing to TreeNode.
 */
public final class PlainTypeB extends TreeNode
{
}
