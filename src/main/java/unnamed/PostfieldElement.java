package unnamed;

/**
 * WML postfield of a go: a name and a value ("$name" or "$(name)" takes an input's value).
 */
public final class PostfieldElement extends TreeNode {
    public String name;
    /**
     * Held as written, with any $ reference still in it.
     */
    public String value;
}
