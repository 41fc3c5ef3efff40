/*
 * Declares no members of its own, adding only a distinct final subtype of TreeNode.
 */
package unnamed;

public final class EmptyRecord extends TreeNode {
}
