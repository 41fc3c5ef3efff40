/*
 * Holds a grid position as a column and row pair.
 */
package unnamed;

public final class Point {
	public short column;		// 2 byte
	public short row;			// 2 byte

	public Point() { }

	public Point (short column, short row) {
		this.column = column;
		this.row = row;
	}
}
