/*
 * Declares a final EnabledRecord subtype that adds no members.
 */
package unnamed;

public final class DefaultPanel extends EnabledRecord {}
