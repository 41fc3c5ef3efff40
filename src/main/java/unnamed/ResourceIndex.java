package unnamed;

import java.io.IOException;

/**
 * Resource index packet.
 */
public final class ResourceIndex extends BasePacket {
    private int count = 0;
    private short nameLength = 0;
    
    // Resource item arrays (parallel arrays)
    public String[] names = null;
    public short[] ids = null;
    public int[] values = null;
    public short version = 0;
    
    public ResourceIndex() {}
    
    public ResourceIndex(Packet parent) {
        super();
        // Takes the header fields from the parent packet.
        this.copyFrom(parent);
    }
    
    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }
    
    /**
     * Parses the resource index body.
     */
    public final Object read(Object param) {
        ByteReader reader = (ByteReader) param;
        
        try {
            // leading value is read and discarded
            reader.readShort();
            this.version = reader.readShort();
            // count is read as a signed short. Zero or a negative count leaves the arrays null.
            this.count = reader.readShort();
            
            if (count > 0) {
                this.names = new String[count];
                this.ids = new short[count];
                this.values = new int[count];
                
                for (int i = 0; i < count; i++) {
                    // name length, name, id, value
                    this.nameLength = reader.readShort();
                    this.names[i] = ByteReader.readUtf16String(reader, this.nameLength);
                    this.ids[i] = reader.readShort();
                    this.values[i] = reader.readInt();
                }
            }
        } catch (IOException e) {
            // parse errors are ignored; the partly read packet is returned
        }
        
        return this;
    }
}
