/*
 * Request with codes 407 and 10 whose body carries the configured speed, a seat number, the
 * configured mode and a desk number.
 */
package unnamed;

public final class SeatActionReq extends BasePacket{
    private short seatNo;
    private short deskNo;

    public SeatActionReq(short seatNo, short deskNo) {
        super((short)407, (short)10);
        this.seatNo = seatNo;
        this.deskNo = deskNo;
    }

    protected final byte[] buildExtra() {
        ByteWriter writer;
        (writer = new ByteWriter()).writeShort(GameConfig.speed);
        // The order is fixed: short speed, short seat, byte mode, short desk.
        writer.writeShort(this.seatNo);
        writer.writeByte(GameConfig.mode);
        writer.writeShort(this.deskNo);
        return writer.toByteArray();
    }
}
