/*
 * Record holding a short id and an int value, serialised as fields 0 and 1. Writing and reading
 * must keep that same numbering.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class IdValueRecord extends Record {
	public short id;
	public int value;

	public final void writeTo(RecordWriter output) throws IOException {
		output.write(id, 0);
		output.write(value, 1);
	}

	public final void readFrom(RecordReader input) throws EOFException {
		id = input.read(id, 0, true);
		value = input.read(value, 1, true);
	}
}
