package unnamed;

/**
 * Receives each deck WmlParser finishes.
 */
public interface ParseListener {
    /**
     * Called with each finished deck, as its resource holder.
     */
    void setPage(ResourceHolder deck);
}
