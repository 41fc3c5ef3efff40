/*
 * Decodes a column-major table from a stream after the base element's fields. It reads the column
 * and row counts and allocates one array per row. Then, for each column, it reads the column name
 * and type name, followed by that column's value for every row, boxed according to the type name.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class TableData extends Element {
   public Vector rows = new Vector();
   private Vector columnDefs = new Vector();

   public final void readFrom(DataInputStream in, int version) throws IOException {
      super.readFrom(in, version);
      // Clearing first lets the same object be read again without keeping earlier columns or rows.
      this.columnDefs.removeAllElements();
      this.rows.removeAllElements();
      short columnCount = in.readShort();
      short rowCount = in.readShort();
      if(columnCount < 0 || rowCount < 0) {
         throw new IOException("invalid table size");
      }

      // Rows are allocated up front because values arrive column by column. Example: 3 columns and
      // 2 rows give two 3-slot arrays that are filled one slot at a time.
      for(int row = 0; row < rowCount; ++row) {
         Object[] rowData = new Object[columnCount];
         this.rows.addElement(rowData);
      }

      // columns are stored one after another: name, type name, then one value per row
      for(int col = 0; col < columnCount; ++col) {
         Object[] columnDef;
         (columnDef = new Object[2])[0] = in.readUTF();
         columnDef[1] = in.readUTF();
         this.columnDefs.addElement(columnDef);
         String colType = (String)columnDef[1];

         for(int row = 0; row < rowCount; ++row) {
            Object[] rowDataRef = (Object[])this.rows.elementAt(row);
            // A type name other than these five reads nothing and leaves the slot null.
            if("String".equals(colType)) {
               rowDataRef[col] = in.readUTF();
            } else if("byte".equals(colType)) {
               rowDataRef[col] = new Byte(in.readByte());
            } else if("short".equals(colType)) {
               rowDataRef[col] = new Short(in.readShort());
            } else if("int".equals(colType)) {
               rowDataRef[col] = new Integer(in.readInt());
            } else if("boolean".equals(colType)) {
               rowDataRef[col] = new Boolean(in.readBoolean());
            }
         }
      }

   }
}
