/*
 * A record pairing a short events value under tag 0 with a byte array under tag 1, written and
 * read back with the same tags.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class EventDataRecord extends Record 
{

    /**
     * Defaults describe an empty record: zero events and a zero-length array.
     */
    public short events = 0;
    public byte data[] = new byte[0];
    
    public final void writeTo(RecordWriter out)
            throws IOException
    {
        out.write(this.events, 0);
        out.write(this.data, 1);
    }

    public final void readFrom(RecordReader in)
            throws EOFException
    {

        this.events = in.read(this.events, 0, true);
        this.data = new byte[0];
        this.data = in.readBytes(1, true);
    }

}
