/*
 * Record holding a list of elements plus a Header, a count and a total, serialized under field
 * tags 0 to 3. readFrom uses the same tags in the same order as writeTo.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class ItemListMessage2 extends Record {
   public Vector items = null;
   public Header header = new Header();
   public int count;
   public int total;

   public final void writeTo(RecordWriter var1) throws IOException {
      // Only items is required. If it is null, a RuntimeException is thrown before any field is
      // written.
      if(this.items == null) {
         throw new RuntimeException("require field is null");
      } else {
         var1.write(this.items, 0);
         var1.write(this.header, 1);
         var1.write(this.count, 2);
         var1.write(this.total, 3);
      }
   }

   public final void readFrom(RecordReader var1) throws EOFException {
      // The vector is seeded with one IdValueRecord before the read, and the Vector the reader
      // returns replaces it.
      this.items = new Vector();
      IdValueRecord var2 = new IdValueRecord();
      this.items.addElement(var2);
      this.items = (Vector)var1.read(this.items, 0);
      this.header = new Header();
      this.header = (Header)var1.read(this.header, 1, true);
      this.count = var1.read(this.count, 2, true);
      this.total = var1.read(this.total, 3, true);
   }
}
