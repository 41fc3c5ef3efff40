/*
 * Response body of count entries, each read as two shorts and three short strings into parallel
 * arrays, with the third string normalised before it is stored in links.
 */
package unnamed;

public final class ListData extends ResponseHeaderPacket
{
    public ListData()
    {
    }

    public ListData(Packet packet)
    {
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
            count = reader.readShort();
            ids = new short[count];
            values = new short[count];
            names = new String[count];
            urls = new String[count];
            links = new String[count];
            for(int i = 0; i < count; i++)
            {
                ids[i] = reader.readShort();
                values[i] = reader.readShort();
                names[i] = reader.readShortString();
                urls[i] = reader.readShortString();
                String link = reader.readShortString();
                String finalUrl = "";
                if(link != null && link.trim().length() > 0)
                {
                    int pos;
                    if((pos = link.toLowerCase().indexOf("http://")) != -1)
                        finalUrl = link.substring(pos);
                    else
                        finalUrl = link;
                }
                links[i] = finalUrl;
            }

        }
        catch(Exception e)
        {
            // Errors are printed and swallowed, and this is returned even after a failure.
            e.printStackTrace();
        }
        return this;
    }

    private short ids[];
    private short values[];
    private String names[];
    private String urls[];
    private String links[];
    private short count;
}
