/*
 * Decodes a fixed-layout configuration record from a ByteReader into private arrays, consuming
 * every slot in order whether or not it is kept. Single bytes, little-endian ints and fixed-width
 * tables are read one after another, so each read's width sets the offset of every later field.
 * Each list table comes after a group of four length bytes and stores its lists in fixed-width
 * slots. If a read throws, the exception is swallowed and the packet is returned with whatever was
 * filled so far.
 */
package unnamed;

import java.util.Vector;

final public class ConfigTablePacket extends DispatchMessage {

    private byte sessionKey[] = null;
    private short version = 0;
    private byte preSixteenBytes[] = new byte[4];
    private int postVersionWords[] = new int[20];
    /**
     * entriesA and entriesB each hold four lists of Integer values, one per slot, cut to the
     * length bytes read just before their table.
     */
    private Vector[] entriesA = new Vector[4];
    private Vector[] entriesB = new Vector[4];
    private byte flags8[] = new byte[4];
    private byte preMatrix[][][] = new byte[4][4][3];
    private byte finalBytes[] = new byte[2];
    private byte postSeedByte[] = new byte[8];
    private byte maskA[] = new byte[4];
    private byte maskB[] = new byte[4];

    public ConfigTablePacket() {
    }

    public ConfigTablePacket(Packet packet) {
        super.copyFrom(packet);
    }

    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(Object obj) {
        ByteReader br1 = (ByteReader) obj;
        try {
            br1.skipBytes(8);

            br1.readIntLE();

            br1.readByte();

            this.sessionKey = new byte[32];

            for (int i = 0; i < this.sessionKey.length; i++) {
                this.sessionKey[i] = br1.readByte();

            }

            // readByte gives a signed byte, and adding 256 to a negative one yields its unsigned
            // value, so 0xFF becomes 255 and version stays in 0..255.
            this.version = (short) br1.readByte();
            if (this.version < 0) {
                this.version = (short) (this.version + 256);
            }
            for (int i = 0; i < 4; i++) {
                this.preSixteenBytes[i] = br1.readByte();

            }
            br1.readByte();

            br1.skipBytes(1);

            br1.readIntLE();
            br1.readIntLE();
            br1.readIntLE();
            br1.readIntLE();
            for (int i = 0; i < 20; i++) {
                this.postVersionWords[i] = br1.readIntLE();

            }
            // These twenty words are read only to keep the reader aligned, and their values are
            // not stored.
            int temp[] = new int[20];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = br1.readIntLE();

            }
            br1.readIntLE();

            br1.readIntLE();

            br1.readIntLE();
            br1.readByte();

            byte lengthVector[] = new byte[4];
            for (int i = 0; i < 4; i++) {
                lengthVector[i] = br1.readByte();

            }
            for (int i = 0; i < 4; i++) {
                this.entriesA[i] = new Vector();
                for (int k = 0; k < 14; k++) {
                    byte entryByte = (byte) br1.readByte();

                    // Each slot is 14 bytes wide whatever its length. A length of 3 keeps the
                    // first three bytes and reads the other eleven only to advance. A negative
                    // length keeps none, and a length above 14 keeps all 14.
                    if (k < lengthVector[i]) {
                        this.entriesA[i].addElement(new Integer(entryByte));
                    }
                }

            }
            byte lengthVector2[] = new byte[4];
            for (int i = 0; i < 4; i++) {
                lengthVector2[i] = br1.readByte();

            }
            for (int i = 0; i < 4; i++) {
                this.entriesB[i] = new Vector();
                // The second table follows the same rule with 40-byte slots, so it consumes 160
                // bytes.
                for (int k = 0; k < 40; k++) {
                    byte entryByte = (byte) br1.readByte();
                    if (k < lengthVector2[i]) {
                        this.entriesB[i].addElement(new Integer(entryByte));
                    }
                }

            }
            for (int i = 0; i < 4; i++) {
                this.flags8[i] = br1.readByte();

            }

            // preMatrix fills in row-major order with the last index varying fastest, 48 bytes in
            // all.
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    for (int k = 0; k < 3; k++) {
                        this.preMatrix[i][j][k] = (byte) br1.readByte();
                    }

                }
            }

            this.finalBytes[0] = br1.readByte();
            this.finalBytes[1] = br1.readByte();
            br1.skipBytes(1);

            br1.readIntLE();
            br1.readIntLE();

            br1.readByte();
            br1.readByte();
            for (int i = 0; i < 8; i++) {
                this.postSeedByte[i] = (byte) br1.readByte();

            }

            br1.readByte();
            br1.readByte();
            for (int i = 0; i < 4; i++) {
                this.maskA[i] = (byte) br1.readByte();
            }

            for (int i = 0; i < 4; i++) {
                this.maskB[i] = (byte) br1.readByte();

            }

        } catch (Exception e) {
        }
        return this;
    }
}
