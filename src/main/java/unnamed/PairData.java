/*
 * Message body of two little-endian ints, the first narrowed to a byte, so 200 reads back as -56.
 */
package unnamed;

public final class PairData extends DispatchMessage
{
    public PairData()
    {
        valueA = 0;
        valueB = 0;
    }

    public PairData(Packet packet)
    {
        valueA = 0;
        valueB = 0;
        super.copyFrom(packet);
    }

    protected final void copyFrom(Packet other)
    {
        super.copyFrom(other);
    }

    public final Object read(Object obj)
    {
        ByteReader reader = (ByteReader)obj;
        try
        {
            valueA = (byte)reader.readIntLE();
            valueB = reader.readIntLE();
            return this;
        }
        catch(Exception ex)
        {
            // A read failure returns null instead of this.
            return null;
        }
    }

    public int valueA;
    public int valueB;
}
