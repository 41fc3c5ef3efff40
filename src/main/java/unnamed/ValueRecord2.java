/*
 * Message whose read consumes four ints from a ByteReader and keeps only the second as value; if a
 * read fails before that, value keeps its previous content.
 */
package unnamed;

public final class ValueRecord2 extends DispatchMessage {
    public int value;

    public ValueRecord2() {
    }

    public ValueRecord2( Packet packet ) {
        super.copyFrom( packet );
    }

    protected final void copyFrom( Packet packet ) {
        super.copyFrom( packet );
    }

    public final Object read( Object source ) {
        ByteReader reader = ( ByteReader ) source;

        try {
            reader.readInt();
            this.value = reader.readInt();
            reader.readInt();
            reader.readInt();
        } catch ( Exception e ) {
            ;
        }

        return this;
    }
}
