package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Byte stream that, when its buffer runs out, loads the next numbered chunk of the named resource
 * and continues.
 */
final class ChunkedInputStream extends ByteArrayInputStream {
   private int position;
   private final String resourceName;

   ChunkedInputStream(byte[] data, String resourceName) {
      super(data);
      this.resourceName = resourceName;
      this.position = 0;
   }

   public final int read() {
      if (this.pos < this.count) {
         return super.read();
      } else {
         // current buffer exhausted: load the next chunk
         this.buf = null;
         // Chunk numbers start at 1 here since position starts at 0 and is pre-incremented.
         byte[][] records = ResourceStore.readRecordStore(PathUtil.recordName(this.resourceName, ++this.position));
         // a missing chunk store ends the stream
         this.buf = records != null ? records[0] : null;
         if (this.buf == null) {
            return -1;
         } else {
            this.pos = 0;
            this.count = this.buf.length;
            return super.read();
         }
      }
   }

   public final long skip(long n) {
      int available;
      if ((available = this.available()) >= n) {
         super.skip(n);
      } else {
         super.skip((long)available);
         this.read();
         // Skips what remains, reads one byte to pull in the next chunk, then recurses for the
         // rest; the return is always n.
         this.skip(n - (long)available - 1L);
      }

      return n;
   }

   public final int read(byte[] buffer, int offset, int length) {
      int available;
      if ((available = this.available()) >= length) {
         super.read(buffer, offset, length);
      } else {
         super.read(buffer, offset, available);
         // Same pattern as skip: one read() loads the next chunk, then the rest is read
         // recursively; returns the bytes read, or -1 when none remain.
         int next = this.read();
         if (next < 0) {
            return available > 0 ? available : -1;
         }
         buffer[offset + available] = (byte)next;
         int rest = this.read(buffer, offset + available + 1, length - available - 1);
         return available + 1 + (rest > 0 ? rest : 0);
      }

      return length;
   }
}
