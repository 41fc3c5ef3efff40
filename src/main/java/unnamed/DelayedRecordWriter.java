/*
 * A thread that sleeps for delay times 100 ms, so 5 gives 500 ms, then hands data and offset to
 * ScriptEvaluator.evaluate. An interrupt only ends the wait early.
 */
package unnamed;

final class DelayedRecordWriter extends Thread {
   private final Integer delay;
   private final byte[] data;
   private final int offset;

   DelayedRecordWriter(Integer delay, byte[] data, int offset) {
      this.delay = delay;
      this.data = data;
      this.offset = offset;
   }

   public final void run() {
      try {
         Thread.sleep((long)(this.delay.intValue() * 100));
      } catch (InterruptedException e) {
      }

      ScriptEvaluator.evaluate(this.data, this.offset);
   }
}
