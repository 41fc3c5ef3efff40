/*
 * Plain holder pairing a host string with a label.
 */
package unnamed;

public final class ServerEntry {
	public String host;

	public String label;
}
