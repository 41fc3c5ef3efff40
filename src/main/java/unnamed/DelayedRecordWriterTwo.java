/*
 * Waits delay × 100 milliseconds on its own thread, for example 3 gives 300 ms, then runs
 * ScriptEvaluator.evaluate on data from offset. Evaluation happens even if the sleep is
 * interrupted.
 */
package unnamed;

final class DelayedRecordWriterTwo extends Thread {
   private final Integer delay;
   private final byte[] data;
   private final int offset;

   DelayedRecordWriterTwo(Integer delay, byte[] data, int offset) {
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
