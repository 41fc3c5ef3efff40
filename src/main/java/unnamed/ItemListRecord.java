/*
 * Record that serializes a Vector of items, an item count and a flags int under field tags 0, 1
 * and 2, and reads them back under the same tags.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class ItemListRecord extends Record {
    public Vector items;
    public int itemCount;
    private int flags;

    public ItemListRecord() {
        this.items = null;
    }

    public final void writeTo( RecordWriter writer ) throws IOException {
        // items is mandatory, so writing with no list fails before any field is written.
        if ( this.items == null ) {
            throw new RuntimeException( "require field is null" );
        } else {
            writer.write( this.items, 0 );
            writer.write( this.itemCount, 1 );
            writer.write( this.flags, 2 );
        }
    }

    public final void readFrom( RecordReader reader ) throws EOFException {
        this.items = new Vector();
        // 作为读取元素类型的样本；
        RecordEntry2 prototype = new RecordEntry2();
        this.items.addElement( prototype );
        // The Vector returned by the reader replaces the one holding the prototype.
        this.items = ( Vector ) reader.read( this.items, 0 );
        this.itemCount = reader.read( this.itemCount, 1, true );
        this.flags = reader.read( this.flags, 2, true );
    }
}
