/*
 * Record holding one Vector field. writeTo refuses a null list. readFrom hands the reader a new
 * Vector already holding one empty TripleRecord, then keeps whichever Vector the reader returns.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class RecordList extends Record {
   public Vector items = null;

   public final void writeTo(RecordWriter output) throws IOException {
      if (this.items == null) {
         throw new RuntimeException("require field is null");
      } else {
         output.write(this.items, 0);
      }
   }

   public final void readFrom(RecordReader input) throws EOFException {
      this.items = new Vector();
      TripleRecord item = new TripleRecord();
      this.items.addElement(item);
      this.items = (Vector)input.read(this.items, 0);
   }
}
