package unnamed;

/**
 * Screen rectangle of a laid-out page node, by its four edges.
 */
public final class Rect {
    /**
     * Edges are pixels held as shorts, so each stays within -32768 to 32767.
     */
    public short left, top, right, bottom;

    public Rect() {
    }

    public Rect(short left, short top, short right, short bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
