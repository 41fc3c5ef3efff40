package unnamed;

/**
 * Base of all packets: read parses from a source object whose type each subclass casts to.
 */
public abstract class Packet
{
    public short flags;
    public static int nextId;

    public abstract Object read(final Object source);
}
