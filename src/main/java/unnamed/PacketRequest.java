/*
 * Request packet with header values 123 and 10 whose extra payload is a length-marked body of the
 * byte 3, the first array's length, two 20-byte zero-padded fields and two zero bytes.
 */
package unnamed;

public final class PacketRequest extends BasePacket
{
    public PacketRequest(byte[] first, byte[] second)
    {
        super((short)123, (short)10);
        this.first = first;
        this.second = second;
    }

    protected final byte[] buildExtra()
    {
        // Either array being null means the packet has no extra payload.
        if(first == null || second == null)
            return null;
        ByteWriter writer;
        (writer = new ByteWriter()).markLength();
        writer.writeByte(3);
        int count = first.length;
        writer.writeIntLE(count);
        byte i;
        // Each loop is bounded by the length of its own array, and bytes
        // past index 20 are dropped.
        for(i = 0; i < 20; i++)
            if(i < count)
                writer.writeByte(first[i]);
            else
                writer.writeByte(0);

        // The second array is padded in the same way to exactly 20 bytes, so a 5-byte array gets
        // 15 zeros.
        for(i = 0; i < 20; i++)
            if(i < second.length)
                writer.writeByte(second[i]);
            else
                writer.writeByte(0);

        writer.writeByte(0);
        writer.writeByte(0);
        writer.patchLength();
        return writer.toByteArray();
    }

    private byte first[];
    private byte second[];
}
