/*
 * A packet with flags 123 and type 10. Its payload is a tag byte 9, the given value in
 * little-endian order and two zero bytes, framed by the writer's markLength and patchLength.
 */
package unnamed;

public final class IdRequestMessage extends BasePacket {
   private int value;

   public IdRequestMessage(int value) {
      super((short)123, (short)10);
      this.value = value;
   }

   protected final byte[] buildExtra() {
      ByteWriter writer = new ByteWriter();
      writer.markLength();
      writer.writeByte(9);
      writer.writeIntLE(this.value);
      writer.writeByte(0);
      writer.writeByte(0);
      writer.patchLength();
      return writer.toByteArray();
   }
}
