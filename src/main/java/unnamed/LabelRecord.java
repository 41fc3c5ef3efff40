/*
 * A record holding an id and two strings, written by writeTo as tags 0, 1 and 2 and read back by
 * readFrom using the same tags.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class LabelRecord extends Record
{
    public final void writeTo(RecordWriter out)
            throws IOException
    {
        out.write(this.id, 0);
        out.write(this.label, 1);
        out.write(this.description, 2);
    }

    // 必填项
    public int id;
    // 必填项
    public String label;
    // 必填项
    public String description;

    /**
     * Starts from zero and empty strings, so a fresh record has no null field to write.
     */
    public LabelRecord()
    {
        this.id = 0;
        this.label = "";
        this.description = "";
    }

    public final void readFrom(RecordReader in) throws EOFException
    {
        this.id = in.read(this.id, 0, true);
        this.label = in.read(this.label, 1, true);
        this.description = in.read(this.description, 2, true);
    }

}
