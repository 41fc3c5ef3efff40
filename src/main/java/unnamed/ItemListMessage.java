/*
 * Writes and reads one Vector field, items, through the record writer and reader; writing throws
 * if items is unset, and reading replaces items with the reader's result.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class ItemListMessage extends Record {
    public Vector items = null;

    public final void writeTo(RecordWriter dos) throws IOException {
        if (this.items == null) throw new RuntimeException("require field is null");
        dos.write(this.items, 0);
    }

    public final void readFrom(RecordReader dis) throws EOFException {
        this.items = new Vector();
        // Before the read call, the list handed to the reader holds one RecordMessage.
        RecordMessage __tpl = new RecordMessage();
        this.items.addElement(__tpl);
        this.items = (Vector) dis.read(this.items, 0);
    }
}
