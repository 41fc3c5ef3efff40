/*
 * Maps an opcode to the reader for its message body. Opcodes 49, 51, 53, 58, 59 and 62 wrap the
 * dispatch header in a specific reader and read from the stream; all others return the dispatch
 * unchanged without reading. sendFlag encodes a FlagRequest and sends it over the session, and
 * does nothing if no session is running.
 */
package unnamed;

public class PacketRouter {
   LandlordTable table;

   public PacketRouter(LandlordTable game) {
      this.table = game;
   }

   public static void sendFlag(boolean flag) {
      FlagRequest req = new FlagRequest(flag);
      GameScreen.getGameScreen().sendBytes(req.encode());
   }

   public PacketRouter() {
   }

   public static Object decodeByOpcode(short opcode, DispatchMessage dispatch, ByteReader reader) {
      switch (opcode) {
         case 49:
            return new SkipHeaderMsg(dispatch).read(reader);
         case 50:
         case 55:
         case 56:
            return dispatch;
         case 51:
            return new ByteArrayMsg(dispatch).read(reader);
         case 53:
            return new ByteArrayRecord(dispatch).read(reader);
         case 58:
            return new StringMsg(dispatch).read(reader);
         case 59:
            return new NoOpMsg(dispatch).read(reader);
         case 61:
         case 63:
         default:
            return dispatch;
         case 62:
            return new VectorTableReader(dispatch).read(reader);
      }
   }
}
