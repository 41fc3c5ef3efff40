/*
 * Record carrying one int, which is written and read at index 0 through RecordWriter and
 * RecordReader. readFrom stores whatever read returns.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

final public class SingleIntPacket extends Record {
    public int value;

    public final void writeTo(RecordWriter streamwriter) throws IOException {
        streamwriter.write(value, 0);
    }

    public final void readFrom(RecordReader streamreader) throws EOFException {
        value = streamreader.read(value, 0, true);
    }
}
