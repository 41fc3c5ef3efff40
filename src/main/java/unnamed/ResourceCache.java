/*
 * Keeps two LruCache maps: one maps CacheKey to StringTriple, and the other maps String to
 * CachedImage. The constructor sizes each map at twice its capacity plus one. A capacity of zero
 * or below gives a one-slot map, and puts into it return null without storing. The capacity fields
 * are static, so the latest constructed instance sets the limits that every instance's puts check.
 */
package unnamed;

final public class ResourceCache {
    private static int defaultFxCapacity = 64;
    private static int defaultCvCapacity = 128;
    private static int fxCapacity = 0;
    private static int cvCapacity = 0;
    private LruCache fxMap = null;
    private LruCache cvMap = null;

    public ResourceCache(int fxCapacity, int cvCapacity) {
        // Negative capacities are clamped to 0. A capacity of 64 builds LruCache(129).
        this.fxCapacity = fxCapacity > 0 ? fxCapacity : 0;
        this.cvCapacity = cvCapacity > 0 ? cvCapacity : 0;
        if (this.fxCapacity > 0) {
            this.fxMap = new LruCache((this.fxCapacity << 1) + 1);
        } else {
            this.fxMap = new LruCache(1);
        }
        if (this.cvCapacity > 0) {
            this.cvMap = new LruCache((this.cvCapacity << 1) + 1);
        } else {
            this.cvMap = new LruCache(1);
        }
    }

    public final void clear() {
        this.fxMap.clear();
        this.cvMap.clear();
    }

    /**
     * Throws IllegalArgumentException for a null key, a null or empty key string, or a null
     * triple. Otherwise it returns what LruCache.put returns.
     */
    public final StringTriple putFx(CacheKey key, StringTriple triple) {
        if (key != null && key.key != null && key.key.length() > 0 && triple != null) {
            try {
                return this.fxCapacity <= 0 ? null : (StringTriple) this.fxMap.put(key, triple);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Unlike putFx, a null image is passed on to the map; only a null or empty key is rejected.
     */
    public final CachedImage putCv(String key, CachedImage image) {
        if (key != null && key.length() != 0) {
            try {
                return this.cvCapacity <= 0 ? null : (CachedImage) this.cvMap.put(key, image);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Lookups check neither the capacity nor the key.
     */
    public final StringTriple getFx(CacheKey key) {
        return (StringTriple) this.fxMap.get(key);
    }

    public final CachedImage getCv(String key) {
        return (CachedImage) this.cvMap.get(key);
    }
}
