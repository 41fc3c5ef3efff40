package unnamed;

/**
 * Packet type with no payload; read consumes nothing from its source.
 */
public final class DataPacketA extends BasePacket
{
    public DataPacketA() {
    }

    public DataPacketA(final Packet packet) {
        super.copyFrom(packet);
    }

    protected final void copyFrom(final Packet packet) {
        super.copyFrom(packet);
    }

    public final Object read(final Object o) {
        return this;
    }
}
