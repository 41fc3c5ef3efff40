/*
 * Message subtype that adds no fields or behaviour.
 */
package unnamed;

final public class PacketStub extends Message {
}
