package unnamed;

public final class ItemEntry extends TreeNode
{
    public ItemEntry()
    {
        // -1 means the entry has no row assigned.
        rowIndex = -1;
        status = 0;
    }

    public String label;
    public String detail;
    public int rowIndex;
    public int status;
}
