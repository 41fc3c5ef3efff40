/*
 * Holds a tree root, two vectors and up to four ItemList slots, and clearAll empties all of them.
 * setListener stores its node as parent, the root clearAll walks; setParent stores its node as
 * listener; setSlot routes lists by slot number.
 */
package unnamed;

import java.util.Vector;

public final class ResourceHolder
{
    public ResourceHolder()
    {
        listener = null;
        parent = null;
        selected = -1;
        items = new Vector();
        children = new Vector();
        enabled = true;
        dirty = false;
        first = null;
        second = null;
        third = null;
        fourth = null;
        size = 0;
        title = null;
        body = null;
        footer = null;
        payload = null;
    }

    public final void setListener(TreeNode treenode)
    {
        if(treenode == null)
        {
            throw new NullPointerException();
        } else
        {
            parent = treenode;
            return;
        }
    }

    public final void setParent(TreeNode treenode)
    {
        if(treenode == null)
        {
            throw new NullPointerException();
        } else
        {
            listener = treenode;
            return;
        }
    }

    public final void setSlot(ItemList slot, short slotIndex)
    {
        if(slot == null)
            throw new NullPointerException();
        // Only slot numbers 1, 6, 7 and 8 store a list; other positive numbers are ignored, and
        // zero or negative throws IllegalArgumentException.
        if(slotIndex <= 0)
            throw new IllegalArgumentException();
        switch(slotIndex)
        {
        case 1:
            first = slot;
            break;

        case 6:
            second = slot;
            break;

        case 7:
            third = slot;
            break;
        
        case 8:
            fourth = slot;
            break;

        default:
            break;
        }
        return;
    }

    public final void clearAll()
    {
        try
        {
            // parent must be set through setListener first; with it null, clearRecursive throws,
            // the catch prints it, and the later steps do not run.
            clearRecursive(parent);
            listener = null;
            items.removeAllElements();
            children.removeAllElements();
            clearList(first);
            clearList(second);
            clearList(third);
            clearList(fourth);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void clearList(ItemList itemlist)
    {
        // A null slot is skipped.
        if(itemlist != null)
            itemlist.items.removeAllElements();
    }

    private void clearRecursive(TreeNode treenode)
    {
        // Children are cleared depth-first: each child's subtree is emptied before this node's own
        // children vector.
        for(int i = 0; i < treenode.children.size(); i++)
        {
            TreeNode treenode1 = treenode.getChild(i);
            clearRecursive(treenode1);
        }

        treenode.children.removeAllElements();
    }

    public TreeNode listener;
    public TreeNode parent;
    public int selected;
    public Vector items;
    public Vector children;
    public boolean enabled;
    public boolean dirty;
    public ItemList first;
    public ItemList second;
    public ItemList third;
    public ItemList fourth;
    public int size;
    public String title;
    public String body;
    public String footer;
    public byte payload[];
}
