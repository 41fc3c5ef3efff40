/*
 * Builds outgoing packets as one byte array and parses the header of incoming ones. The array
 * holds a fixed header, then an optional ten-byte block, then the payload from buildExtra. encode
 * writes zero placeholders for two length fields and patches them once the payload is known. The
 * protocol id, dialog id and sequence counter are static, so all packets share them: read
 * overwrites the dialog id that later encodes send, and every encode advances the one counter.
 */
package unnamed;

public class BasePacket extends Packet {
   private short length;
   private static short protocolId = 1608;
   private static short dialogId = -1;
   private short type;
   /**
    * One counter for all packets; encode pre-increments it, so the first packet after a reset
    * carries 20101.
    */
   private static int msgSeqNo = 20100;
   private int timeout = 500;
   private byte[] extraData;
   public boolean withHeader = false;

   public BasePacket() {
   }

   public BasePacket(short flags, short type) {
      this.flags = flags;
      this.type = type;
   }

   protected void copyFrom(Packet other) {
      if(other != null && other instanceof BasePacket) {
         BasePacket packet = (BasePacket)other;
         this.flags = packet.flags;
         this.type = packet.type;
      }
   }

   public static void setDialogId(short id) {
      dialogId = id;
   }

   public final short getType() {
      return this.type;
   }

   public final byte[] encode() {
      ByteWriter writer = new ByteWriter();
      writer.writeShort(0);
      writer.writeShort(protocolId);
      writer.writeShort(dialogId);
      writer.writeShort(GameConfig.serverPort);
      writer.writeByte(GameConfig.keyCode);
      writer.writeByte(0);
      writer.writeInt(nextId);
      writer.writeByte(0);
      writer.writeShort(this.flags);
      writer.writeShort(this.type);
      // A packet with flags 100 restarts the sequence. After packets numbered 20101 to 20105, a
      // flags-100 packet is sent as 20101 again.
      if(this.flags == 100) {
         msgSeqNo = 20100;
      }

      writer.writeInt(++msgSeqNo);
      // The header up to here is 23 bytes, so spare is 23; the body length counts from this point
      // and includes its own two bytes. For a heartbeat without withHeader, the 10-byte block plus
      // the 12-byte payload give a total of 45 and a body length of 22.
      writer.spare = writer.size;
      if(!this.withHeader) {
         writer.writeShort(0);
         writer.writeInt(nextId);
         writer.writeInt(this.timeout);
      }

      this.extraData = this.buildExtra();
      if(this.extraData != null) {
         writer.writeBytes(this.extraData);
      }

      // total length goes into the first two bytes, body length after the header
      int total = writer.size;
      writer.buffer[0] = (byte)(total >>> 8);
      writer.buffer[1] = (byte)total;
      int bodyLength = writer.size - writer.spare;
      // With withHeader set, no zero placeholder is written at spare, so these two bytes overwrite
      // the first two bytes of the buildExtra payload.
      writer.buffer[writer.spare] = (byte)(bodyLength >>> 8);
      writer.buffer[writer.spare + 1] = (byte)bodyLength;
      // The writer's buffer is returned as is only when it is exactly full; otherwise a trimmed
      // copy is returned.
      if(writer.buffer.length == writer.size) {
         return writer.buffer;
      } else {
         byte[] packet = new byte[writer.size];
         System.arraycopy(writer.buffer, 0, packet, 0, writer.size);
         return packet;
      }
   }

   protected byte[] buildExtra() {
      return null;
   }

   public Object read(Object source) {
      ByteReader reader = (ByteReader)source;

      // Any parse error is printed and swallowed, keeping whatever fields were already read, and
      // the packet itself is still returned.
      try {
         this.length = (short)(reader.available() + 2);
         short version = reader.readShort();
         short dialog;
         dialogId = dialog = reader.readShort();
         short mobileType = reader.readShort();
         byte userType = reader.readByte();
         byte flag = reader.readByte();
         int playerId = reader.readInt();
         byte optLength;
         // The option block is a length byte followed by that many bytes, which are read and
         // discarded.
         reader.readBytes(new byte[optLength = reader.readByte()], optLength);
         this.flags = reader.readShort();
         this.type = reader.readShort();
         reader.readInt();
         reader.readShort();
         reader.mark();
         System.out.println("[unpackage]  CMD= 0x" + Integer.toHexString(this.flags) + "(" + this.flags + ")" + " iLength=" + this.length + ",msgiVersion=" + version + " msgiDialogID = 0x" + Integer.toHexString(dialog) + " msgiMobileTypeID=" + mobileType + " msgUserTypeID=" + userType + " msgbFlag:" + flag + " msgiPlayerID:" + playerId + " msgbOptLen:" + optLength + " msgbFlag:" + flag);
      } catch (Exception e) {
         System.out.println("read(byte[] receiveData)  has a exception() !");
      }

      return this;
   }

   public String toString() {
      return "Msg" + this.getClass().getName() + "[" + " CMD= 0x" + Integer.toHexString(this.flags) + "(" + this.flags + ")" + " msgType=" + this.type + ",msgiVersion=" + protocolId + "iLastMsgSeqNo=" + msgSeqNo + "]";
   }
}
