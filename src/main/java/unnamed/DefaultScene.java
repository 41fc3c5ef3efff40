/*
 * An `EnabledRecord` subtype that adds no members of its own.
 */
package unnamed;

public final class DefaultScene extends EnabledRecord {
}
