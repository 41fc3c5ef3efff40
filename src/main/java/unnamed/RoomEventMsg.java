/*
 * Parses a room-event list into parallel arrays indexed by entry. read takes a count and allocates
 * every array when it is positive. For each entry it reads an id, skips an int, then reads an
 * unsigned timestamp, a table, a seat and a flag; flag 1 means a player record follows. A
 * length-prefixed payload comes next, then an optional trailer. An IOException inside an entry is
 * printed, and the loop goes on to the next entry from wherever the reader stopped.
 */
package unnamed;

import java.io.IOException;

public final class RoomEventMsg extends BasePacket {
    public short count;
    public byte[] eventIds;
    public Player2[] extras;
    public long[] timestamps;
    public short[] tableIds;
    public byte[] seatIds;
    public byte[] flags6;
    public byte[][] payloads;

    public RoomEventMsg() {
        this.count = 0;
        this.eventIds = null;
        this.extras = null;
        this.timestamps = null;
        this.tableIds = null;
        this.seatIds = null;
        this.flags6 = null;
        this.payloads = null;
    }

    public RoomEventMsg(Packet packet) {
        this.count = 0;
        this.eventIds = null;
        this.extras = null;
        this.timestamps = null;
        this.tableIds = null;
        this.seatIds = null;
        this.flags6 = null;
        this.payloads = null;
        super.copyFrom(packet);
    }

    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(Object source) {
        ByteReader reader = (ByteReader) source;

        try {
            // If the count can't be read it stays 0, and no entries are parsed.
            this.count = reader.readShort();
        } catch (IOException e) {

        }

        // A zero or negative count leaves every array null.
        if (this.count > 0) {
            this.eventIds = new byte[this.count];
            this.extras = new Player2[this.count];
            this.timestamps = new long[this.count];
            this.tableIds = new short[this.count];
            this.seatIds = new byte[this.count];
            this.flags6 = new byte[this.count];
            this.payloads = new byte[this.count][];
        }

        for (int i = 0; i < this.count; ++i) {
            try {
                this.eventIds[i] = reader.readByte();
                reader.readInt();
                // Masking with 0xFFFFFFFFL keeps the value unsigned, so -1 becomes 4294967295.
                this.timestamps[i] = (reader.readInt() & 4294967295L);
                this.tableIds[i] = reader.readShort();
                this.seatIds[i] = reader.readByte();
                this.flags6[i] = reader.readByte();
                if (this.flags6[i] == 1) {
                    // extras[i] stays null when the flag isn't 1; a trailer value for that entry
                    // is then read but dropped.
                    this.extras[i] = ByteReader.readGamePlayer(reader);
                }

                short length = reader.readShort();
                // A negative length abandons the entry through the catch below, leaving its
                // payload null.
                if (length < 0) {
                    throw new IOException("invalid payload length: " + length);
                }
                this.payloads[i] = new byte[length];

                for (int j = 0; j < length; ++j) {
                    this.payloads[i][j] = reader.readByte();
                }

                // optional trailer: marker 16 followed by a value for the player; any other byte
                // starts the next entry and is left unread
                reader.mark();
                if (reader.available() > 0 && reader.readByte() == 16) {
                    int value = reader.readInt();
                    if (this.extras[i] != null) {
                        this.extras[i].setDouDouUnsigned(value);
                    }
                } else {
                    reader.position = reader.markPos;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * Reports only the lengths of the arrays under their labels, not their contents.
     */
    public final String toString() {
        return (new StringBuffer("RoomEventSCMsg")).append(this.getClass().getName()).append("[").append("eventId =")
                .append(this.eventIds != null ? this.eventIds.length : 0).append(",tableId = ")
                .append(this.tableIds != null ? this.tableIds.length : 0).append("seatId =").append(this.seatIds != null ? this.seatIds.length : 0)
                .append(",flag = ").append(this.flags6 != null ? this.flags6.length : 0).toString();
    }
}
