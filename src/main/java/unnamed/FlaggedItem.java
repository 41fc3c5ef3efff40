/*
 * Tree node that carries one extra boolean flag, which starts false.
 */
package unnamed;

public final class FlaggedItem extends TreeNode {
	public boolean flagged = false;
}
