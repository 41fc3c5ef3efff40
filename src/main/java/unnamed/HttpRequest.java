/*
 * Holds a URL, a cache flag and an HTTP method defaulting to GET.
 */
package unnamed;

public final class HttpRequest extends TreeNode {
	public String url;
	public boolean useCache = false;
	public String method = "GET";
}
