/*
 * TreeNode subtype adding one public string field, itemName.
 */
package unnamed;

public final class NamedItem extends TreeNode
{
    public String itemName;
}
