/*
 * Record of an id, a level, a score and five strings, each serialized under its own field tag from
 * 0 to 7.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class RecordMessage extends Record {
   public int id;
   public String name = "";
   public String content = "";
   public String image = "";
   public String extra = "";
   public int level;
   public int score;
   public String tag = "";

   /**
    * Each tag number pairs a field with its counterpart in readFrom, so both methods must be
    * changed together.
    */
   public final void writeTo(RecordWriter writer) throws IOException {
      writer.write(this.id, 0);
      writer.write(this.name, 1);
      writer.write(this.content, 2);
      writer.write(this.image, 3);
      writer.write(this.extra, 4);
      writer.write(this.level, 5);
      writer.write(this.score, 6);
      writer.write(this.tag, 7);
   }

   /**
    * Each read is given the field's current value and its tag, and the value returned replaces the
    * field.
    */
   public final void readFrom(RecordReader reader) throws EOFException {
      this.id = reader.read(this.id, 0, true);
      this.name = reader.read(this.name, 1, true);
      this.content = reader.read(this.content, 2, true);
      this.image = reader.read(this.image, 3, true);
      this.extra = reader.read(this.extra, 4, true);
      this.level = reader.read(this.level, 5, true);
      this.score = reader.read(this.score, 6, true);
      this.tag = reader.read(this.tag, 7, true);
   }
}
