/*
 * Keeps a linear back/forward history of page entries with a cursor into the list. push drops any
 * entries after the cursor, then appends and advances the cursor. getPrevious, getCurrent and
 * getNext read around the cursor and return null past either end. The read and push methods lock a
 * shared array, while stepBack and stepForward move the cursor with no lock and no bounds check.
 */
package unnamed;

import java.util.Vector;

public final class NavigationHistory {
   int[] lock = new int[0];
   Vector history = new Vector();
   /**
    * A value of -1 means the history is empty; otherwise it is the index of the current entry.
    */
   int position = -1;

   public final PageEntry getPrevious() {
      int idx;
      synchronized(this.lock) {
         if((idx = this.position - 1) >= 0) {
            return (PageEntry)this.history.elementAt(idx);
         } else {
            return null;
         }
      }
   }

   public final void stepBack() {
      --this.position;
   }

   public final PageEntry getCurrent() {
      synchronized(this.lock) {
         return this.position >= 0?(PageEntry)this.history.elementAt(this.position):null;
      }
   }

   public final void stepForward() {
      ++this.position;
   }

   public final PageEntry getNext() {
      int idx;
      synchronized(this.lock) {
         if((idx = this.position + 1) < this.history.size()) {
            return (PageEntry)this.history.elementAt(idx);
         } else {
            return null;
         }
      }
   }

   /**
    * Example: with five entries and position 2, entries 4 and 3 are removed, the new entry lands
    * at index 3, and position becomes 3.
    */
   public final void push(PageEntry entry) {
      synchronized(this.lock) {
         // drop the forward entries before appending
         while(this.position < this.history.size() - 1) {
            this.history.removeElementAt(this.history.size() - 1);
         }

         this.history.addElement(entry);
         ++this.position;
      }
   }

   public final void update(String url, byte[] data, int scrollPos, Vector extras) {
      synchronized(this.lock) {
         int i = this.history.size();

         while(--i >= 0) {
            PageEntry entry;
            // Searches from the newest entry and updates only the first entry whose url and data
            // bytes both match; if nothing matches, no entry changes.
            if((entry = (PageEntry)this.history.elementAt(i)).url.equals(url) && Card2.equalsBytes(entry.data, data)) {
               entry.focusIndex = scrollPos;
               entry.toggles = extras;
               break;
            }
         }

      }
   }
}
