/*
 * An outgoing packet that passes 123 and 10 to its base constructor and carries one boolean in its
 * extra bytes.
 */
package unnamed;

public final class FlagRequest extends BasePacket
{
	  private boolean flag;

	  public FlagRequest(boolean flag) {
	    super((short)123, (short)10);
	    this.flag = flag;
	  }

	  protected final byte[] buildExtra()
	  {
	    ByteWriter out = new ByteWriter();
	    // The four writes sit between markLength and patchLength, so any field added to this body
	    // must also go between those two calls.
	    out.markLength();

	    out.writeByte(126);
	    // true is written as the int 1 and false as 0.
	    out.writeIntLE(this.flag?1:0);
	    out.writeByte(0);
	    out.writeByte(0);

	    out.patchLength();
	    return out.toByteArray();
	  }

}
