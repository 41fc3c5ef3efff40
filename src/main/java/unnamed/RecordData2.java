/*
 * Record carrying a short kind, an int count and a byte payload under field tags 0, 1 and 2.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class RecordData2 extends Record {
    public short kind;
    public int count;
    public byte[] payload = new byte[0];

    public final void writeTo( RecordWriter writer ) throws IOException {
        writer.write(kind, 0);
        writer.write(count, 1);
        writer.write(payload, 2);
    }

    public final void readFrom( RecordReader reader ) throws EOFException {
        kind = reader.read(kind, 0, true);
        count = reader.read(count, 1, true);
        // payload is replaced by whatever readBytes returns for tag 2.
        payload = new byte[0];
        payload = reader.readBytes(2, true);
    }
}
