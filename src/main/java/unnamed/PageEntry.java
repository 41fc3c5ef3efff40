package unnamed;

import java.util.Vector;

/**
 * One history entry: the URL and post data of a page, with its scroll position, focused item and
 * fold states (Vector of Integer 0/1) to restore on return.
 */
public final class PageEntry {
    public String url;
    public byte[] data;
    public Point scroll = new Point();
    /**
     * -1 means no item was focused, so none is restored.
     */
    public int focusIndex = -1;
    public Vector toggles;

    public PageEntry(String url, byte[] data) {
        this.url = url;
        this.data = data;
    }
}
