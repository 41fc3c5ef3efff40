/*
 * Tree node holding three public strings, a code and two names, with no behaviour.
 */
package unnamed;

public final class TextRecord extends TreeNode {
    public String code;

    public String nameCn;

    public String nameEn;

} //TextRecord
