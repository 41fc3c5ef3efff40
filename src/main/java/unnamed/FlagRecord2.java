/*
 * Message whose read pulls five bytes from a ByteReader, keeping the first two as flags and
 * skipping the other three.
 */
package unnamed;

public final class FlagRecord2 extends DispatchMessage {
    private boolean[] flags9 = new boolean[2];

    public FlagRecord2() {
    }

    public FlagRecord2( Packet packet ) {
        super.copyFrom( packet );
    }

    protected final void copyFrom( Packet packet ) {
        super.copyFrom( packet );
    }

    public final Object read( Object source ) {
        ByteReader reader = ( ByteReader ) source;

        try {
            // Only a positive byte counts as true, so 0 and any negative byte give false; if a
            // read fails, the exception is caught and the flags not yet read keep their previous
            // values.
            this.flags9[0] = reader.readByte() > 0;
            this.flags9[1] = reader.readByte() > 0;
            reader.readByte();
            reader.readByte();
            reader.readByte();
        } catch ( Exception e ) {
            ;
        }

        return this;
    }
}
