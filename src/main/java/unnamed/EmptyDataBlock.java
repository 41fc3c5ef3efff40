/*
 * Adds no members and behaves exactly like an EnabledRecord.
 */
package unnamed;

public final class EmptyDataBlock extends EnabledRecord {
}
