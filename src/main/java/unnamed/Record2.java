/*
 * Serializes a record of five fields through RecordWriter and RecordReader, tagging them 0 to 4 in
 * declaration order. writeTo and readFrom walk the same tags in the same order, and both vector
 * fields must be non-null before writing.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class Record2 extends Record
{
    public DataRecord dataRecord;
    public Vector idValues;
    public Vector recordDatas;
    public int number;
    public String text;

    public Record2() {
        this.dataRecord = new DataRecord();
        this.idValues = (this.recordDatas = null);
        this.text = "";
    }

    public final void writeTo(final RecordWriter recordWriter) throws IOException {
        recordWriter.write(this.dataRecord, 0);
        // The checks run between writes, so tag 0 has already been written when a null vector
        // throws.
        if (this.idValues == null) {
            throw new RuntimeException("require field is null");
        }
        recordWriter.write(this.idValues, 1);
        if (this.recordDatas == null) {
            throw new RuntimeException("require field is null");
        }
        recordWriter.write(this.recordDatas, 2);
        recordWriter.write(this.number, 3);
        recordWriter.write(this.text, 4);
    }

    public final void readFrom(final RecordReader recordReader) throws EOFException {
        this.dataRecord = new DataRecord();
        this.dataRecord = (DataRecord)recordReader.read(this.dataRecord, 0, true);
        // Each vector is handed to the reader holding one new element of the expected type, and
        // the field then takes whatever vector the reader returns.
        this.idValues = new Vector();
        final IdValueRecord idValueRecord = new IdValueRecord();
        this.idValues.addElement(idValueRecord);
        this.idValues = (Vector)recordReader.read(this.idValues, 1);
        this.recordDatas = new Vector();
        final RecordData recordData = new RecordData();
        this.recordDatas.addElement(recordData);
        this.recordDatas = (Vector)recordReader.read(this.recordDatas, 2);
        this.number = recordReader.read(this.number, 3, true);
        this.text = recordReader.read(this.text, 4, true);
    }
}
