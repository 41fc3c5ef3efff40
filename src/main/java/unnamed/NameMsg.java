/*
 * Reads a name message from a ByteReader: a 256-byte GB2312 text block and four little-endian
 * ints, none of which are kept.
 */
package unnamed;

public final class NameMsg extends DispatchMessage {

    protected final void copyFrom(Packet paramReply)
    {
        super.copyFrom(paramReply);
    }

    public NameMsg()
    {

    }


    public NameMsg(Packet gpak)
    {
        super.copyFrom(gpak);
    }

    public final Object read(Object obj)
    {
        ByteReader bs = (ByteReader) obj;

        try
        {
            byte[] bytes = new byte[256];

            bs.readBytes(bytes, bytes.length);
            new String(bytes, "GB2312");
            bs.readIntLE();
            bs.readIntLE();
            bs.readIntLE();
            bs.readIntLE();
            return this;

        }

        catch (Exception e)
        {
            // Unlike the success path, any read or decoding failure returns null.
            return null;
        }
    }

}
