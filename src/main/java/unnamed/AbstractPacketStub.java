package unnamed;

/**
 * Empty subtype of TreeNode with no behaviour of its own.
 */
final public class AbstractPacketStub extends TreeNode {
}
