package unnamed;

/**
 * The encoded bytes of a page image kept in the browser's image cache.
 */
public final class CachedImage {
    private final byte[] data;

    public CachedImage(byte[] data) {
        // The array is stored as given, not copied, so later writes by the caller show through
        // here.
        this.data = data;
    }

    public final byte[] getData() {
        return data;
    }
}
