/*
 * A DispatchMessage that parses a fixed-layout, little-endian settings block from a ByteReader.
 * Each counted array is read at its full fixed capacity, so the stream advances the same amount
 * whatever count is declared, but only the first count entries are kept. Several integers are read
 * only to be skipped. Any exception ends parsing early and leaves later fields as they were, and
 * read returns this either way.
 */
package unnamed;

public final class SettingsMessage
       extends DispatchMessage
{
    protected final void copyFrom(Packet v)
    {
       super.copyFrom(v);
    }
    public SettingsMessage()
    {
    }
    public SettingsMessage(Packet v)
    {
        super.copyFrom(v);
    } 

    private boolean[] firstFlags = null;
    private boolean[] secondFlags = null;
    private int[] firstValues = null;
    private int[] secondValues = null;
    private int[] thirdValues = null;
    private int[][] groupTable = null;
    private int[] groupValues = null;
    private int[][] fixedGroupTable = null;
    private int byteQuads[][] = null;

    /**
     * 按固定长度读取各项数据，只保留声明数量以内的值。
     */
    public final Object read(Object o) 
    {
        ByteReader in = (ByteReader) o;
        try {
		int i;
              
        // Four flags, each true only for a positive integer; zero and negatives give false.
        firstFlags = new boolean[4];
        for (i = 0; i < 4; i++) {
            firstFlags[i] = (in.readIntLE() > 0 ? true
                      : false);
        }

        // Eleven integers follow that are read and discarded, keeping the position aligned for the
        // next flags.
        in.readIntLE();

        in.readIntLE();
        in.readIntLE();
        in.readIntLE();

        in.readIntLE();
        in.readIntLE();

        in.readIntLE();
        in.readIntLE();
        in.readIntLE();
        in.readIntLE();
        in.readIntLE();

        secondFlags = new boolean[4];
        for (i = 0; i < 4; i++) {
            secondFlags[i] = (in.readIntLE() > 0 ? true
                      : false);
        }
        // The count is capped at 45 but not floored: a negative count makes new int[count] throw,
        // and the catch turns that into an early return.
        int count = Math.min(in.readIntLE(), 45);
        firstValues = new int[count];
        // All 45 slots are consumed even when fewer are kept; for example a count of 3 keeps
        // values 0 to 2 and skips 42.
        for (i = 0; i < 45; i++) {
            int value = in.readIntLE();
            if (i < count) {
                firstValues[i] = value;
            }
        }
 
        count = Math.min(in.readIntLE(), 8);
        secondValues = new int[count];
        for (i = 0; i < 8; i++) {
            int value = in.readIntLE();
            if (i < count) {
                secondValues[i] = value;
            }
        }

        count = Math.min(in.readIntLE(), 36);
        thirdValues = new int[count];
        for (i = 0; i < 36; i++) {
            int value = in.readIntLE();
            if (i < count) {
                thirdValues[i] = value;
            }
        }

        count = Math.min(in.readIntLE(), 29);
        // Four rows of 29 are always read, and each row keeps only its first count columns.
        groupTable = new int[4][count];
        for (i = 0; i < 4; i++) {
            for (int j = 0; j < 29; j++) {
                int value = in.readIntLE();
                if (j < count) {
                    groupTable[i][j] = value;
                }
            }
        }

        groupValues = new int[4];
        for (i = 0; i < 4; i++) {
            groupValues[i] = in.readIntLE();
        }

        // This table has no count, so all 4x29 values are kept.
        fixedGroupTable = new int[4][29];
        for (i = 0; i < 4; i++) {
            for (int j = 0; j < 29; j++) {
                fixedGroupTable[i][j] = in.readIntLE();
            }
        }

        // Ten groups of four signed bytes follow, always 40 bytes. The first count groups are
        // stored as ints with their sign preserved.
        count = Math.min(in.readIntLE(), 10);
        byteQuads = new int[count][4];
        for (i = 0; i < 10; i++) {
            byte first = in.readByte();
            byte second = in.readByte();
            byte third = in.readByte();
            byte fourth = in.readByte();
            if (i < count) {
                byteQuads[i][0] = first;
                byteQuads[i][1] = second;
                byteQuads[i][2] = third;
                byteQuads[i][3] = fourth;
            }
        }

        // Nine trailing integers are read and discarded.
        in.readIntLE();
        in.readIntLE();
        in.readIntLE();

        in.readIntLE();
        in.readIntLE();
        in.readIntLE();
        in.readIntLE();
        in.readIntLE();
        in.readIntLE();

        } catch (Exception e) { return this; }
        return this;
       }

}
