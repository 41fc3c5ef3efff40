/*
 * Fills seven fixed-size tables in a set order from one 945-byte block. The tables are 3 header
 * bytes, three 128-byte hue rows, three 128-byte brightness rows, three groups of four
 * little-endian offset ints, three groups of four size ints, three 17-byte codes and three 4-byte
 * flag rows. Skipped bytes sit between some of them.
 */
package unnamed;

public final class SettingsTable extends DispatchMessage {
   private byte[] header = new byte[3];
   private byte[][] hues = new byte[3][128];
   private byte[][] brightness = new byte[3][128];
   private int[][] offsets = new int[3][4];
   private int[][] sizes = new int[3][4];
   private byte[][] codes = new byte[3][17];
   private byte[][] flags3 = new byte[3][4];

   public SettingsTable() {
   }

   public SettingsTable(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object input) {
      ByteReader reader = (ByteReader)input;

      try {
         // Nothing here checks lengths, so every count and skip must match the sender's layout
         // exactly. Any miscount shifts all later tables.
         reader.skipBytes(8L);
         reader.readByte();
         reader.readByte();
         reader.readBytes(this.header, 3);
         reader.readByte();

         int i;
         for(i = 0; i < 3; ++i) {
            reader.readBytes(this.hues[i], 128);
         }

         for(i = 0; i < 3; ++i) {
            reader.readBytes(this.brightness[i], 128);
         }

         reader.skipBytes(2L);

         for(i = 0; i < 3; ++i) {
            for(int j = 0; j < 4; ++j) {
               this.offsets[i][j] = reader.readIntLE();
            }
         }

         for(i = 0; i < 3; ++i) {
            for(int j = 0; j < 4; ++j) {
               this.sizes[i][j] = reader.readIntLE();
            }
         }

         for(i = 0; i < 3; ++i) {
            reader.readBytes(this.codes[i], 17);
         }

         for(i = 0; i < 3; ++i) {
            reader.readBytes(this.flags3[i], 4);
         }

         reader.readByte();
         reader.readByte();
      } catch (Exception e) {
      }

      // Errors are swallowed: tables keep whatever was read before the failure, and this is still
      // returned.
      return this;
   }
}
