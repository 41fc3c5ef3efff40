package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * Tagged record with fields 0 to 7. Each tag must match in writeTo and readFrom.
 */
public final class RecordMessage extends Record {
   public int id;
   public String name = "";
   public String content = "";
   public String image = "";
   public String extra = "";
   public int level;
   public int score;
   public String tag = "";

   public final void writeTo(RecordWriter var1) throws IOException {
      var1.write(this.id, 0);
      var1.write(this.name, 1);
      var1.write(this.content, 2);
      var1.write(this.image, 3);
      var1.write(this.extra, 4);
      var1.write(this.level, 5);
      var1.write(this.score, 6);
      var1.write(this.tag, 7);
   }

   /**
    * The current field values are passed in as type hints for the reader.
    */
   public final void readFrom(RecordReader var1) throws EOFException {
      this.id = var1.read(this.id, 0, true);
      this.name = var1.read(this.name, 1, true);
      this.content = var1.read(this.content, 2, true);
      this.image = var1.read(this.image, 3, true);
      this.extra = var1.read(this.extra, 4, true);
      this.level = var1.read(this.level, 5, true);
      this.score = var1.read(this.score, 6, true);
      this.tag = var1.read(this.tag, 7, true);
   }
}
