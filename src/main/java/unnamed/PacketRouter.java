package unnamed;

public class PacketRouter {
   LandlordTable table;

   public PacketRouter(LandlordTable game) {
      this.table = game;
   }

   /**
    * Sends nothing when no session is open, since sendBytes drops bytes without a session.
    */
   public static void sendFlag(boolean flag) {
      FlagRequest req = new FlagRequest(flag);
      GameScreen.getGameScreen().sendBytes(req.encode());
   }

   public PacketRouter() {
   }

   /**
    * Maps a message opcode to its body decoder; opcodes with no body format, including unknown
    * ones, come back as the dispatch message itself with nothing more read.
    */
   public static Object decodeByOpcode(short opcode, DispatchMessage dispatch, ByteReader reader) {
      switch (opcode) {
         case 49:
            return new SkipHeaderMsg(dispatch).read2(reader);
         case 50:
         case 55:
         case 56:
            return dispatch;
         case 51:
            return new ByteArrayMsg(dispatch).read2(reader);
         case 52:
            return new RecordListMsg(dispatch).read2(reader);
         case 53:
            return new ByteArrayRecord(dispatch).read2(reader);
         case 54:
            return new ShortRecordMsg(dispatch).read2(reader);
         case 57:
            return new IntListRecord(dispatch).read2(reader);
         case 58:
            return new StringMsg(dispatch).read2(reader);
         case 59:
            return new NoOpMsg(dispatch).read2(reader);
         case 60:
            return new PairMsg(dispatch).read2(reader);
         case 61:
         case 63:
         default:
            return dispatch;
         case 62:
            return new VectorTableReader(dispatch).read2(reader);
         case 64:
            try {
               // Opcode 64 carries a one-byte subtype; only subtype 28 has a body, and a failed
               // read falls back to the bare dispatch message.
               switch (reader.readByte()) {
                  case 28:
                     return new NestedRecordMsg(dispatch).read2(reader);
                  default:
                     return dispatch;
               }
            } catch (Exception e) {
               return dispatch;
            }
      }
   }
}
