/*
 * Holds one record as public mutable fields. The full constructor derives hasData from the byte
 * array and uses the timestamp as the title when none is given.
 */
package unnamed;

public final class RecordEntry
{
    public long timestamp = 0L;
    public boolean hidden = false;
    public boolean hasData = false;
    public byte[] data = null;
    public int flags = 0;
    public String title = "";
    public boolean enabled = true;
    public short order = -1;
    public boolean editable = true;
    
    public RecordEntry()
    {
    }
    
    public RecordEntry(final long timestamp, final boolean hidden, final byte[] data, final int flags, final String title, final boolean enabled, final short order, final boolean editable)
    {
        this.timestamp = timestamp;
        this.hidden = hidden;
        this.editable = editable;
        this.data = data;
        // hasData is true only for a non-null, non-empty array. An empty array is still stored but
        // counts as no data.
        if (this.data != null && this.data.length != 0)
        {
            this.hasData = true;
        }
        else
        {
            this.hasData = false;
        }
        this.flags = flags;
        // A null or empty title becomes the timestamp in decimal: 1500 gives "1500".
        if (title != null && title.length() != 0)
        {
            this.title = title;
        }
        else
        {
            this.title = Long.toString(timestamp);
        }
        this.enabled = enabled;
        this.order = order;
    }
}
