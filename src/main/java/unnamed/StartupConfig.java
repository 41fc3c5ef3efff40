/*
 * Fieldless packet that hands the fixed shorts 101 and 10 to BasePacket.
 */
package unnamed;

public final class StartupConfig extends BasePacket {
    public StartupConfig() {
        super((short)101, (short)10);
    }
}
