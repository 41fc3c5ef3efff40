/*
 * A mutable holder of one public string, null until something assigns it.
 */
package unnamed;

public final class TextHolder {
   public String text = null;
}
