/*
 * A room-update record holding status, room id, seat number and an item vector, written and read
 * under field tags 0 to 3 in that order.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class RoomInfoMsg extends Record { 

    public RoomInfoMsg() {
    }

    
    public final void writeTo(RecordWriter _os) throws IOException {
        _os.write(status, 0);
        _os.write(roomId, 1);
        _os.write(seatNo, 2);
        // A null items vector throws after tags 0 to 2 are already written.
        if(items == null) { 
            throw new RuntimeException("require field is null");
        } 
        _os.write(items, 3);
    } 

    public final void readFrom(RecordReader _is) throws EOFException { 
        this.status = _is.read(this.status, 0, true);
        this.roomId = _is.read(this.roomId, 1, true);
        this.seatNo = _is.read(this.seatNo, 2, true);
        // A one-element RecordData2 vector is passed to read for tag 3, and the returned vector
        // replaces it.
        items = new Vector();
        items.addElement(new RecordData2());

        this.items = (Vector)_is.read(items, 3);

    } 


     public short status;
     public int roomId;
     public int seatNo;
     public Vector items = null;
}
