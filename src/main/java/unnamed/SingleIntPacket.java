package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * Serialises one int, stored under field tag 0.
 */
final public class SingleIntPacket extends Streamable {
    public int value;

    public final void writeTo(StreamWriter streamwriter) throws IOException {
        streamwriter.writeInt(value, 0);
    }

    public final void readFrom(StreamReader streamreader) throws EOFException {
        // The current value is passed as the default and the field is read as required.
        value = streamreader.readInt(value, 0, true);
    }
}
