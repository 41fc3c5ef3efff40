package unnamed;

/**
 * Marker type that adds nothing to ParentNode.
 */
public final class PlainTypeC extends ParentNode
{
}
