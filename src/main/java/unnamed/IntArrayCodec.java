/*
 * Message reader for a fixed 540-byte layout of little-endian ints and bytes. First come 39 ints
 * and a count that give sizes, then a 10 by 4 byte matrix and six skipped ints. Next come 39 ints
 * that are read and dropped, then 39 ints and a count that give stack. Any read error or bad count
 * is swallowed, leaving the later fields unset, and read returns itself.
 */
package unnamed;

public final class IntArrayCodec extends DispatchMessage {
   private int[] sizes = null;
   private int[][] matrix = null;
   private int[] stack = null;

   public IntArrayCodec() {
   }

   public IntArrayCodec(Packet template) {
      super.copyFrom(template);
   }

   protected final void copyFrom(Packet data) {
      super.copyFrom(data);
   }

   public final Object read(Object arg) {
      ByteReader input = (ByteReader)arg;

      try {
         int[] rawBuf = new int[39];

         int count;
         for(count = 0; count < rawBuf.length; ++count) {
            rawBuf[count] = input.readIntLE();
         }

         count = input.readIntLE();
         // The count keeps only that many leading values, from 0 to 39. For example, 3 gives sizes
         // of rawBuf[0] to rawBuf[2], while 40 throws and stops the read.
         if (count < 0 || count > rawBuf.length) {
            throw new IllegalArgumentException();
         }

         this.sizes = new int[count];

         for(count = 0; count < this.sizes.length; ++count) {
            this.sizes[count] = rawBuf[count];
         }

         this.matrix = new int[10][4];

         int i;
         for(i = 0; i < 10; ++i) {
            for(count = 0; count < 4; ++count) {
               this.matrix[i][count] = input.readByte();
            }
         }

         input.readIntLE();
         input.readIntLE();
         input.readIntLE();
         input.readIntLE();
         input.readIntLE();
         input.readIntLE();

         int[] rawBuf1 = new int[39];

         for(i = 0; i < rawBuf1.length; ++i) {
            rawBuf1[i] = input.readIntLE();
         }

         int[] rawBuf2 = new int[39];

         for(i = 0; i < rawBuf2.length; ++i) {
            rawBuf2[i] = input.readIntLE();
         }

         i = input.readIntLE();
         if (i < 0 || i > rawBuf2.length) {
            throw new IllegalArgumentException();
         }

         this.stack = new int[i];

         for(i = 0; i < this.stack.length; ++i) {
            this.stack[i] = rawBuf2[i];
         }
      } catch (Exception e) {
      }

      return this;
   }
}
