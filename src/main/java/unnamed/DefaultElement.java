/*
 * Declares a BasePacket subtype built with fixed codes 113 and 10.
 */
package unnamed;

public final class DefaultElement extends BasePacket
{
    public DefaultElement()
    {
        super((short) 113, (short) 10);
    }
}
