package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * A record of tagged fields, written by RecordWriter and read back by RecordReader; each subclass
 * writes and reads its fields under the same tags.
 */
public abstract class Record {
    public abstract void writeTo(RecordWriter writer) throws IOException;

    /**
     * Tags must be asked for in rising order, because the reader never goes back to an earlier
     * tag.
     */
    public abstract void readFrom(RecordReader reader) throws EOFException;
}
