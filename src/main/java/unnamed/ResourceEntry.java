package unnamed;

/**
 * A named value held by ResourceTable.
 */
final class ResourceEntry {
    /**
     * Both fields stay null until assigned.
     */
    String name;
    String value;
}
