/*
 * Base packet created with the fixed short pair 0x0070 and 0x000a.
 */
package unnamed;

public final class FixedIdMessage extends BasePacket {

	public FixedIdMessage() {
        super((short) 0x0070, (short) 0x000a);
    }
}
