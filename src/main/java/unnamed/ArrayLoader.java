/*
 * Parses a packet body as little-endian ints: the first is skipped and the next four are kept in
 * values.
 */
package unnamed;

public final class ArrayLoader extends DispatchMessage
{
    private int[] values = null;
    
    public ArrayLoader()
    {
    }
    
    public ArrayLoader(final Packet packet)
    {
        super.copyFrom(packet);
    }
    
    protected final void copyFrom(final Packet packet)
    {
        super.copyFrom(packet);
    }
    
    public final Object read(Object data)
    {
        // The cast sits outside the try, so data must be a ByteReader. A read failure inside is
        // swallowed: values keeps the ints read so far with 0 in the rest, or its old value if the
        // skip failed.
        ByteReader reader = (ByteReader) data;
        try
        {
            // the first value is skipped
            reader.readIntLE();
            values = new int[4];
            for (int i = 0; i < 4; ++i)
            {
                values[i] = reader.readIntLE();
            }
            return this;
        }
        catch (Exception ex) {}
        return this;
    }
}
