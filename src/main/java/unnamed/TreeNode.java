/*
 * A mutable tree node holding a parent link, ordered children, a view rectangle, a depth and a
 * visibility flag. addChild sets the parent link as it appends, so parent and child stay paired
 * when the tree is built through it.
 */
package unnamed;

import java.util.Vector;

public class TreeNode {
   public TreeNode parent = null;
   public Vector children = new Vector();
   public Rect view = null;
   public int depth = 1;
   public boolean visible = false;

   public final void setView(Rect view) {
      if(view == null) {
         throw new NullPointerException();
      } else {
         this.view = view;
      }
   }

   public final Rect getView() {
      return this.view;
   }

   public final TreeNode getParent() {
      return this.parent;
   }

   /**
    * A child added twice appears twice. Its parent becomes this node even if another node's list
    * still holds it.
    */
   public final void addChild(TreeNode child) {
      if(child == null) {
         throw new NullPointerException();
      } else {
         child.parent = this;
         this.children.addElement(child);
      }
   }

   public final int getChildCount() {
      return this.children.size();
   }

   /**
    * An out-of-range index returns null instead of throwing.
    */
   public final TreeNode getChild(int index) {
      if(index >= 0 && index < this.children.size()) {
         return (TreeNode)this.children.elementAt(index);
      } else {
         return null;
      }
   }

   /**
    * Zero is allowed; only negative values are rejected.
    */
   public final void setDepth(int depth) {
      if(depth < 0) {
         throw new IllegalArgumentException();
      } else {
         this.depth = depth;
      }
   }

   public final int getDepth() {
      return this.depth;
   }
}
