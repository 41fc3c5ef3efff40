/*
 * Decodes a fixed-layout reply from a ByteReader into a card count and a trump number and logs
 * both; a read failure is swallowed and the message is still returned.
 */
package unnamed;

public final class BaseInfoMsg extends DispatchMessage {

    protected final void copyFrom(Packet paramReply)
    {
        super.copyFrom(paramReply);
    }

    public BaseInfoMsg()
    {
    }

    public BaseInfoMsg(Packet gpak)
    {
        super.copyFrom(gpak);
    }

    public final Object read(Object obj)
    {
        ByteReader bs = (ByteReader) obj;
        try
        {
            // A 16-byte header comes before the little-endian ints, and the third int is read only
            // to move past it.
            bs.skipBytes(16L);
            cardCount = bs.readIntLE();
            trumpNumber = bs.readIntLE();
            bs.readIntLE();
            System.out.println("BaseInfoSCMsg.read()," +
                    "setOfCards=" + cardCount +
                    ",bankerTrumpNumber=" + trumpNumber);
            return this;

        }

        catch (Exception e)
        {
            return this;
        }
    }

    // 读取到的副牌数
    private int cardCount;  // set of cards in use

    private int trumpNumber;

}
