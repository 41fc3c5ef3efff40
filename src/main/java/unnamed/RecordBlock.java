/*
 * A record with nine scalar fields and a list of entries, serialized by tag numbers 0 to 9 in a
 * fixed order. writeTo and readFrom must give each field the same tag. readFrom reads every field
 * as required.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class RecordBlock extends Record {
   public short version;
   public int sequence;
   public byte priority;
   public String name = "";
   public String label = "";
   public String description = "";
   public String location = "";
   public int startIndex;
   public int endIndex;
   public Vector entries = null;

   /**
    * Each value is written with its tag. The strings start as empty, so only the list starts null.
    */
   public final void writeTo(RecordWriter writer) throws IOException {
      writer.write(this.version, 0);
      writer.write(this.sequence, 1);
      writer.write(this.priority, 2);
      writer.write(this.name, 3);
      writer.write(this.label, 4);
      writer.write(this.description, 5);
      writer.write(this.location, 6);
      writer.write(this.startIndex, 7);
      writer.write(this.endIndex, 8);
      // The list is mandatory. A null list throws only after tags 0 to 8 have already been
      // written.
      if (this.entries == null) {
         throw new RuntimeException("require field is null");
      } else {
         writer.write(this.entries, 9);
      }
   }

   public final void readFrom(RecordReader reader) throws EOFException {
      this.version = reader.read(this.version, 0, true);
      this.sequence = reader.read(this.sequence, 1, true);
      this.priority = reader.read(this.priority, 2, true);
      this.name = reader.read(this.name, 3, true);
      this.label = reader.read(this.label, 4, true);
      this.description = reader.read(this.description, 5, true);
      this.location = reader.read(this.location, 6, true);
      this.startIndex = reader.read(this.startIndex, 7, true);
      this.endIndex = reader.read(this.endIndex, 8, true);
      // a template element tells the reader which element type the list holds
      this.entries = new Vector();
      RecordEntry entry = new RecordEntry();
      this.entries.addElement(entry);
      // The reader's result replaces the template list, so entries holds whatever the reader
      // returns for tag 9.
      this.entries = (Vector)reader.read(this.entries, 9);
   }
}
