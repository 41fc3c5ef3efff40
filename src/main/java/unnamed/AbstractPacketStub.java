package unnamed;

/**
 * Empty subtype of ParentNode with no behaviour of its own.
 */
final public class AbstractPacketStub extends ParentNode {
}
