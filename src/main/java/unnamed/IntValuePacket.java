package unnamed;

import java.io.EOFException;
import java.io.IOException;

// A record carrying just an int value.
public final class IntValuePacket extends Record {
	public int value;							// 4 byte
	
	/** Writes this record into the writer. */
	public final void writeTo(RecordWriter writer) throws IOException {
		writer.write(value, 0);
	}
	
	/** Reads this record from a reader. */
	public final void readFrom(RecordReader reader) throws EOFException {
		// The current value is passed in alongside the flag true; readFrom matches writeTo.
		value = reader.read(value, 0, true);
	}
}
