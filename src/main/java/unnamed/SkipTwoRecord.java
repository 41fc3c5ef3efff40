/*
 * Message whose read consumes two little-endian ints from a ByteReader and keeps neither; read
 * errors are caught and the message is returned as it is.
 */
package unnamed;

public final class SkipTwoRecord extends DispatchMessage {
    public SkipTwoRecord() {
    }

    public SkipTwoRecord( Packet packet ) {
        super.copyFrom( packet );
    }

    protected final void copyFrom( Packet packet ) {
        super.copyFrom( packet );
    }

    public final Object read( Object source ) {
        ByteReader reader = ( ByteReader ) source;

        try {
            reader.readIntLE();
            reader.readIntLE();
        } catch ( Exception e ) {
            ;
        }

        return this;
    }
}
