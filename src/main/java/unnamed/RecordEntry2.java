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

    /**
     * Each field has a fixed tag 0 to 6; read must use the same tags for the values to round trip.
     */
    public final void write(RecordWriter writer) throws IOException {
        writer.writeValue(this.type, 0);
        writer.writeValue(this.name, 1);
        writer.writeValue(this.author, 2);
        writer.writeValue(this.description, 3);
        writer.writeValue(this.level, 4);
        writer.writeValue(this.extra, 5);
        writer.writeValue(this.score, 6);
    }

    /**
     * Each read passes the current value as default, so a missing tag keeps the existing field.
     */
    public final void read(RecordReader reader) throws EOFException {
        this.type = reader.readValue(this.type, 0, true);
        this.name = reader.readValue(this.name, 1, true);
        this.author = reader.readValue(this.author, 2, true);
        this.description = reader.readValue(this.description, 3, true);
        this.level = reader.readValue(this.level, 4, true);
        this.extra = reader.readValue(this.extra, 5, true);
        this.score = reader.readValue(this.score, 6, true);
    }
}
