package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * Fields are tagged 0 to 9; writeTo and readFrom must use the same tag for each field.
 */
public final class DataRecord extends Record {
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
		writer.writeInt(this.typeId, 0);
		writer.writeInt(this.level, 1);
		writer.writeString(this.title, 2);
		writer.writeString(this.subtitle, 3);
		writer.writeString(this.url, 4);
		writer.writeString(this.iconUrl, 5);
		writer.writeString(this.description, 6);
		writer.writeString(this.extra, 7);
		writer.writeString(this.remark, 8);
		writer.writeInt(this.count, 9);
	}

	public final void readFrom(RecordReader reader) throws EOFException {
		// Each current value is passed in as the default for when the tag is absent.
		this.typeId = reader.readInt(this.typeId, 0, true);
		this.level = reader.readInt(this.level, 1, true);
		this.title = reader.readString(this.title, 2, true);
		this.subtitle = reader.readString(this.subtitle, 3, true);
		this.url = reader.readString(this.url, 4, true);
		this.iconUrl = reader.readString(this.iconUrl, 5, true);
		this.description = reader.readString(this.description, 6, true);
		this.extra = reader.readString(this.extra, 7, true);
		this.remark = reader.readString(this.remark, 8, true);
		this.count = reader.readInt(this.count, 9, true);
	}
}
