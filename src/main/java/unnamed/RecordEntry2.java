/*
 * A record of seven fields serialized by tag. writeTo emits them with tags 0 through 6, and
 * readFrom reads each tag back, passing the current value and true. Keep tag numbers and field
 * types matched between the two methods when adding or changing fields.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class RecordEntry2 extends Record {
    public byte type;
    public String name = "";
    public String author = "";
    public String description = "";
    public int level;
    public String extra = "";
    public int score;

    public final void writeTo(RecordWriter writer) throws IOException {
        writer.write(this.type, 0);
        writer.write(this.name, 1);
        writer.write(this.author, 2);
        writer.write(this.description, 3);
        writer.write(this.level, 4);
        writer.write(this.extra, 5);
        writer.write(this.score, 6);
    }

    public final void readFrom(RecordReader reader) throws EOFException {
        this.type = reader.read(this.type, 0, true);
        this.name = reader.read(this.name, 1, true);
        this.author = reader.read(this.author, 2, true);
        this.description = reader.read(this.description, 3, true);
        this.level = reader.read(this.level, 4, true);
        this.extra = reader.read(this.extra, 5, true);
        this.score = reader.read(this.score, 6, true);
    }
}
