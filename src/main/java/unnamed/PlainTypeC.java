package unnamed;

/**
 * Marker type that adds nothing to TreeNode.
 */
public final class PlainTypeC extends TreeNode
{
}
