/*
 * Stored record of ten fields written and read in one fixed order, each with its position index 0
 * to 9; writeTo and readFrom must keep the same order and indexes for stored data to read back.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class RecordData extends Record
{
    public final void writeTo(RecordWriter output) throws IOException
    {
        int i = 0;
        output.write(versionCode, i++);
        output.write(name, i++);
        output.write(level, i++);
        output.write(title, i++);
        output.write(flags, i++);
        output.write(score, i++);
        output.write(kind, i++);
        output.write(label, i++);
        output.write(count, i++);
        output.write(timeout, i++);
    }

    public final void readFrom(RecordReader input) throws EOFException
    {
        int i = 0;
        // Each read gets the field's current value as its first argument, so the defaults set
        // below are what it receives on the first load.
        versionCode = input.read(versionCode, i++, true);
        name = input.read(name, i++, true);
        level = input.read(level, i++, true);
        title = input.read(title, i++, true);
        flags = input.read(flags, i++, true);
        score = input.read(score, i++, true);
        kind = input.read(kind, i++, true);
        label = input.read(label, i++, true);
        count = input.read(count, i++, true);
        timeout = input.read(timeout, i++, true);
    }

    public String name;
    public short level;
    public int count;
    private short versionCode;
    private String title;
    private short flags;
    private int score;
    private byte kind;
    private String label;
    private int timeout;
    {
        name = "";
        title = "";
        label = "";
    }
}
