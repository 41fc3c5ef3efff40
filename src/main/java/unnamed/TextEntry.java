/*
 * Tree node that carries one text string.
 */
package unnamed;

public final class TextEntry extends TreeNode
{
    public TextEntry()
    {
    }

    public String text;
}
