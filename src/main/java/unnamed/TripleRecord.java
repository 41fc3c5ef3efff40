/*
 * Stored record of three ints x, y and z, written and read in the same order with position indexes
 * 0, 1 and 2.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class TripleRecord extends Record
{
    public final void writeTo(RecordWriter output) throws IOException
    {
        int i = 0;
        output.write(x, i++);
        output.write(y, i++);
        output.write(z, i++);
    }

    public final void readFrom(RecordReader input) throws EOFException
    {
        int i = 0;
        // Each read gets the field's current value as its first argument.
        x = input.read(x, i++, true);
        y = input.read(y, i++, true);
        z = input.read(z, i++, true);
    }

    public int x;
    public int y;
    public int z;
}
