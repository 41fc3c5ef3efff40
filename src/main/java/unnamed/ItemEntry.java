package unnamed;

public final class ItemEntry extends TreeNode
{
    public ItemEntry()
    {
        // -1 means the entry has no row assigned.
        rowIndex = -1;
        status = 0;
        // -1 until the popup list is first opened.
        topIndex = -1;
    }

    public String label;
    public String detail;
    public int rowIndex;
    public int status;
    public int topIndex;
}
