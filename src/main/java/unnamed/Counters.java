/*
 * Reads one fixed message body of nine little-endian ints and keeps the first six in values.
 */
package unnamed;

public final class Counters extends DispatchMessage {
   private long[] values = new long[6];

   public Counters() {
   }

   public Counters(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object input) {
      ByteReader reader = (ByteReader)input;

      try {
         for(int i = 0; i < 6; ++i) {
            this.values[i] = reader.readIntLE();
         }

         // These three ints are read only to move the reader past them. On any exception, read
         // still returns this, with values filled only up to the failure.
         reader.readIntLE();
         reader.readIntLE();
         reader.readIntLE();
         return this;
      } catch (Exception e) {
         return this;
      }
   }
}
