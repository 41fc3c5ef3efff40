/*
 * Node data carrying a single enabled flag, false until set.
 */
package unnamed;

public class EnabledRecord extends NodeData {
   public boolean enabled = false;
}
