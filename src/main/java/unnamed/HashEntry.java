package unnamed;

/**
 * One chained entry of LruCache: key, value, the access stamp of its last use and a hit count.
 */
final class HashEntry {
    int hash;
    Object key;
    Object value;
    int access;
    int hitCount;
    /**
     * Next entry in the same bucket chain; null ends the chain.
     */
    HashEntry next;
}
