/*
 * Message body read from a ByteReader as four little-endian ints taken as booleans, one mode int,
 * then four ints narrowed to bytes.
 */
package unnamed;

public final class FlagData extends DispatchMessage
{
    public FlagData()
    {
        mode = 0;
    }

    public FlagData(Packet packet)
    {
        mode = 0;
        super.copyFrom(packet);
    }

    protected final void copyFrom(Packet other)
    {
        super.copyFrom(other);
    }

    public final Object read(Object source)
    {
        ByteReader reader = (ByteReader)source;
        try
        {
            flags2 = new boolean[4];
            levels = new byte[4];
            byte i;
            for(i = 0; i < 4; i++)
                flags2[i] = reader.readIntLE() == 1;

            mode = reader.readIntLE();
            for(i = 0; i < 4; i++)
                levels[i] = (byte)reader.readIntLE();

        }
        catch(Exception e)
        {
            // Any read failure returns null instead of this, so callers must check the result.
            return null;
        }
        return this;
    }

    public boolean flags2[];
    public int mode;
    public byte levels[];
}
