package unnamed;

/**
 * Base of all packets: read2 parses from a source object whose type each subclass casts to.
 */
public abstract class Packet
{
    public short flags;
    public static int nextId;

    public abstract Object read2(final Object source);
}
