/*
 * A DispatchMessage whose read consumes one little-endian integer from the ByteReader, discards
 * it, and returns this even if reading throws.
 */
package unnamed;

public final class SingleIntMessage extends DispatchMessage 
{
    protected final void copyFrom(Packet v)
    {
       super.copyFrom(v);
    }
    public SingleIntMessage()
    {
    }
    public SingleIntMessage(Packet v)
    {
        super.copyFrom(v);
    }
    public final Object read(Object o)
    {
        ByteReader in = (ByteReader) o;
        try {
            in.readIntLE();
        } catch (Exception e) { return this; }
        return this;
       }
}
