package unnamed;

/**
 * Marker type that adds nothing to ParentNode.
 */
public final class PlainTypeB extends ParentNode
{
}
