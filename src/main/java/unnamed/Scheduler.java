package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class Scheduler extends TimerTask {
   private int[] counts = new int[0];
   private Vector queue = new Vector();
   private Timer timer = null;

   public Scheduler() {
      this.timer = new Timer();

      try {
         this.timer.schedule(this, 500L, 500L);
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }
   }

   public final void schedule(int count, int weight, char kind, SeatCallback owner) {
      synchronized(this.counts) {
         TypedValue task = new TypedValue(this, weight, kind, count, owner);
         this.queue.addElement(task);
         this.counts.notifyAll();
      }
   }

   public final void run() {
      synchronized(this.counts) {
         if(this.queue.size() <= 0) {
            try {
               this.counts.wait();
            } catch (InterruptedException e) {
            }
         } else {
            try {
               for(int i = 0; i < this.queue.size(); ++i) {
                  TypedValue task = (TypedValue)this.queue.elementAt(i);
                  if(--task.weight == 0) {
                     switch(task.kind) {
                     case '\u0001':
                        task.owner.onSelect(task.count);
                        break;
                     case '\u0002':
                        task.owner.onKick(task.count);
                        break;
                     case '\u0003':
                        task.owner.onConfirm(task.count);
                        break;
                     default:
                        break;
                     }

                     this.queue.removeElementAt(i);
                     --i;
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }
}
