/*
 * A record with a required `Vector` at tag 0 and an int `id` at tag 1, written and read through
 * `RecordWriter` and `RecordReader`. `writeTo` refuses a null `items`. `readFrom` seeds a `Vector`
 * holding one empty string, passes it to `in.read`, and keeps whatever that call returns.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class VectorRecord extends Record {
    public Vector items = null;
    public int id;

    public final void writeTo(RecordWriter out) throws IOException {
        if (this.items == null) {
            throw new RuntimeException("require field is null");
        }
        out.write(this.items, 0);
        out.write(this.id, 1);
    }

    public final void readFrom(RecordReader in) throws EOFException {
        this.items = new Vector();
        this.items.addElement("");
        this.items = (Vector) in.read(this.items, 0);
        this.id = in.read(this.id, 1, true);
    }
}
