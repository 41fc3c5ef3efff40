package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads the tagged fields that RecordWriter writes. Fields come in rising tag order; a field whose
 * tag is not asked for is skipped, and a missing one gives the default, or an EOFException when it
 * is required.
 * An HTTP body is a run of messages, each a record field with tag 0 holding: 0 the command, 1 the
 * game id (request) or the status (reply), 2 the id list (request) or the reply record.
 */
public final class RecordReader {
    // the resource list command; its reply carries an ItemListMessage
    static final int MIME_LIST = 501;

    private final ByteReader in;

    public RecordReader(byte[] data) {
        this.in = new ByteReader(data);
    }

    // Returns the type of the field with this tag, or -1 when the current record has none.
    private int seek(int tag, boolean required) throws EOFException {
        while (in.available() > 0) {
            // In the head byte, the high four bits are the tag and the low four the type, so 0x26
            // is tag 2, a RECORD.
            int head = in.readUnsignedByte();
            int type = head & 15;
            // The END mark 0x07 has tag 0, so it must not be taken for field 0.
            if (type != RecordWriter.END && head >> 4 == tag) {
                return type;
            }
            if (type == RecordWriter.END || head >> 4 > tag) {
                // Steps back over the head so the end mark or the later field is still there for
                // the next seek.
                in.position--;
                break;
            }
            // A field with a smaller tag is not asked for, so it is passed over.
            skip(type);
        }
        if (required) {
            throw new EOFException("require field " + tag);
        }
        return -1;
    }

    private void skip(int type) throws EOFException {
        if (type == RecordWriter.BYTE) {
            in.readByte();
        } else if (type == RecordWriter.SHORT) {
            in.readShort();
        } else if (type == RecordWriter.INT) {
            in.readInt();
        } else if (type == RecordWriter.STRING) {
            // Lengths are unsigned, so a length of 0xFFFF skips 65535 bytes.
            in.skipBytes(in.readShort() & 0xFFFF);
        } else if (type == RecordWriter.BYTES) {
            in.skipBytes(in.readInt());
        } else if (type == RecordWriter.LIST) {
            for (int n = in.readInt(); n > 0; n--) {
                // Each element has its own head byte, and only its type is needed to skip it.
                skip(in.readUnsignedByte() & 15);
            }
        } else if (type == RecordWriter.RECORD) {
            // skips the fields left in the record, then its end mark
            for (int t; (t = in.readUnsignedByte() & 15) != RecordWriter.END; ) {
                // A nested record consumes its own end mark, so only this record's END stops the
                // loop.
                skip(t);
            }
        }
    }

    // Numbers of any width are accepted; a field of another type leaves the default.
    private int readNumber(int value, int tag, boolean required) throws EOFException {
        int type = seek(tag, required);
        if (type == RecordWriter.BYTE) {
            // BYTE and SHORT are signed, so a byte 0xFF reads as -1.
            return in.readByte();
        } else if (type == RecordWriter.SHORT) {
            return in.readShort();
        } else if (type == RecordWriter.INT) {
            return in.readInt();
        } else if (type >= 0) {
            skip(type);
        }
        return value;
    }

    public final byte read(byte value, int tag, boolean required) throws EOFException {
        // A wider field is cut down: an INT field of 300 read as a byte gives 44.
        return (byte) readNumber(value, tag, required);
    }

    public final short read(short value, int tag, boolean required) throws EOFException {
        return (short) readNumber(value, tag, required);
    }

    public final int read(int value, int tag, boolean required) throws EOFException {
        return readNumber(value, tag, required);
    }

    public final String read(String value, int tag, boolean required) throws EOFException {
        int type = seek(tag, required);
        if (type == RecordWriter.STRING) {
            byte[] bytes = new byte[in.readShort() & 0xFFFF];
            in.readBytes(bytes, bytes.length);
            try {
                return new String(bytes, "UTF-8");
            } catch (IOException e) {
                return value;
            }
        } else if (type >= 0) {
            skip(type);
        }
        return value;
    }

    public final byte[] readBytes(int tag, boolean required) throws EOFException {
        int type = seek(tag, required);
        if (type == RecordWriter.BYTES) {
            byte[] bytes = new byte[in.readInt()];
            in.readBytes(bytes, bytes.length);
            return bytes;
        } else if (type >= 0) {
            skip(type);
        }
        // A missing or mistyped field gives an empty array, never null.
        return new byte[0];
    }

    // The record read is a new instance of the template's class; a missing field gives the template.
    public final Record read(Record template, int tag, boolean required) throws EOFException {
        int type = seek(tag, required);
        if (type != RecordWriter.RECORD) {
            if (type >= 0) {
                skip(type);
            }
            return template;
        }
        Record record;
        try {
            // This needs a public no-argument constructor; otherwise the template itself is filled
            // in.
            record = (Record) template.getClass().newInstance();
        } catch (Exception e) {
            record = template;
        }
        record.readFrom(this);
        // Passes over the fields readFrom did not ask for, then the record's end mark.
        skip(RecordWriter.RECORD);
        return record;
    }

    /**
     * The first element of the template tells the element type (a Record, a String or an Integer);
     * the list read is returned as a new Vector, empty when the field is missing.
     */
    public final Object read(Vector template, int tag) throws EOFException {
        Vector list = new Vector();
        int type = seek(tag, false);
        if (type != RecordWriter.LIST) {
            if (type >= 0) {
                skip(type);
            }
            return list;
        }
        // This is reached only when the list is present, and then the template must hold at least
        // one element.
        Object element = template.elementAt(0);
        for (int n = in.readInt(); n > 0; n--) {
            if (element instanceof Record) {
                // Elements carry tag 0 and are required, matching the list format RecordWriter
                // writes.
                list.addElement(read((Record) element, 0, true));
            } else if (element instanceof String) {
                list.addElement(read((String) element, 0, true));
            } else {
                // Integers may arrive in any number width.
                list.addElement(new Integer(read(0, 0, true)));
            }
        }
        return list;
    }

    /**
     * Reads every message of an HTTP reply into {Integer command, Integer status, Record reply};
     * the reply is null for a command with no known record.
     */
    public static Object[] readObjects(byte[] data) throws EOFException {
        RecordReader reader = new RecordReader(data);
        Vector messages = new Vector();
        // Stops at the first field that is not a tag-0 record, including the end of the data.
        while (reader.seek(0, false) == RecordWriter.RECORD) {
            int command = reader.read(0, 0, true);
            int status = reader.read(0, 1, true);
            Record reply = null;
            if (command == MIME_LIST) {
                // Other commands keep a null reply, and their tag-2 field is skipped below.
                reply = reader.read(new ItemListMessage(), 2, false);
            }
            // Consumes the rest of the message and its end mark before the next seek.
            reader.skip(RecordWriter.RECORD);
            messages.addElement(new Object[] {new Integer(command), new Integer(status), reply});
        }
        Object[] result = new Object[messages.size()];
        messages.copyInto(result);
        return result;
    }

    // The resource list request: the ids wanted and the game id.
    public static byte[] buildMimeRequest(int[] ids, short gameId) {
        RecordWriter out = new RecordWriter();
        Vector list = new Vector();
        for (int i = 0; i < ids.length; i++) {
            list.addElement(new Integer(ids[i]));
        }
        try {
            // For example, ids {3} with game 9 encode as 06, 02 000001F5, 11 0009, 25 00000001 02
            // 00000003, 07.
            out.head(0, RecordWriter.RECORD);
            out.write(MIME_LIST, 0);
            // gameId is a short, so it goes out as a SHORT field.
            out.write(gameId, 1);
            out.write(list, 2);
            out.head(0, RecordWriter.END);
        } catch (IOException e) {
        }
        return out.toByteArray();
    }
}
