/*
 * Walks a hash-entry bucket array from its last slot down to slot 0, following each bucket's
 * chain, and yields either keys or values as chosen at construction.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class HashtableEnumerator implements Enumeration {

    public final boolean hasMoreElements() {
        if(nextEntry != null) {
            return true;
        }
        // index keeps dropping below 0 once the table is used up, so later calls still return
        // false.
        for(; index-- > 0;) {
            if((nextEntry = table[index]) != null) {
                return true;
            }
        }

        return false;
    }

    public final Object nextElement() {
        if(nextEntry == null) {
            while(index-- > 0 && (nextEntry = table[index]) == null);
        }

        if(nextEntry != null) {
            HashEntry entry = nextEntry;
            nextEntry = entry.next;
            // nextEntry moves along the chain first, so the next call stays in the same bucket
            // until the chain ends.
            return returnKeys ? entry.key : (entry.value);
        } else {
            throw new NoSuchElementException("HashtableEnumerator");
        }
    }

    HashtableEnumerator(LruCache cache, HashEntry table[], boolean returnKeys) {
        this.table = table;
        this.returnKeys = returnKeys;
        this.index = table.length;
    }

    private boolean returnKeys;
    private int index;
    private HashEntry table[];
    private HashEntry nextEntry;
}
