/*
 * A Vector of TreeNode items; getItemAt returns null when the list is null or the index is at or
 * past its size.
 */
package unnamed;

import java.util.Vector;

public final class ItemList {
   public Vector items = new Vector();

   public final TreeNode getItemAt(int index) {
      if(this.items == null) {
         return null;
      } else {
         return index < this.items.size()?(TreeNode)this.items.elementAt(index):null;
      }
   }

   public final void addItem(TreeNode item) {
      this.items.addElement(item);
   }
}
