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

    public final void write( RecordWriter writer ) throws IOException {
        if ( this.items == null ) {
            // items is required before writing; itemCount and flags are written as stored.
            throw new RuntimeException( "require field is null" );
        } else {
            writer.writeVector( this.items, 0 );
            writer.writeInt( this.itemCount, 1 );
            writer.writeInt( this.flags, 2 );
        }
    }

    public final void read( RecordReader reader ) throws EOFException {
        this.items = new Vector();
        // 作为读取元素类型的样本；
        RecordEntry2 prototype = new RecordEntry2();
        this.items.addElement( prototype );
        this.items = ( Vector ) reader.readVector( this.items, 0 );
        this.itemCount = reader.readInt( this.itemCount, 1, true );
        this.flags = reader.readInt( this.flags, 2, true );
    }
}
