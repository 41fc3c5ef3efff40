/*
 * Writes a record of two ints, seven strings and a final int to a RecordWriter, and reads the same
 * record back from a RecordReader. Each field is bound to a fixed tag from 0 to 9. writeTo and
 * readFrom must use the same tag for each field, or a written record will not read back into the
 * same members.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class DataRecord extends Record {
	/**
	 * These defaults (zero and empty strings) are what a fresh record writes before any readFrom
	 * has filled it.
	 */
	public int typeId = 0;
	public int level = 0;
	public String title = "";
	public String subtitle = "";
	public String url = "";
	public String iconUrl = "";
	public String description = "";
	public String extra = "";
	public String remark = "";
	public int count = 0;

	public final void writeTo(RecordWriter writer) throws IOException {
		writer.write(this.typeId, 0);
		writer.write(this.level, 1);
		writer.write(this.title, 2);
		writer.write(this.subtitle, 3);
		writer.write(this.url, 4);
		writer.write(this.iconUrl, 5);
		writer.write(this.description, 6);
		writer.write(this.extra, 7);
		writer.write(this.remark, 8);
		writer.write(this.count, 9);
	}

	/**
	 * Each call passes the field's current value, its tag and true, then stores the value that
	 * read returns back into the field.
	 */
	public final void readFrom(RecordReader reader) throws EOFException {
		this.typeId = reader.read(this.typeId, 0, true);
		this.level = reader.read(this.level, 1, true);
		this.title = reader.read(this.title, 2, true);
		this.subtitle = reader.read(this.subtitle, 3, true);
		this.url = reader.read(this.url, 4, true);
		this.iconUrl = reader.read(this.iconUrl, 5, true);
		this.description = reader.read(this.description, 6, true);
		this.extra = reader.read(this.extra, 7, true);
		this.remark = reader.read(this.remark, 8, true);
		this.count = reader.read(this.count, 9, true);
	}
}
