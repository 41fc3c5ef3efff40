package unnamed;

/**
 * Callbacks for pairing two HttpRequest2 entries; canPair gets an extra int argument.
 */
public interface ItemPairListener {
    void onPairSelected(final HttpRequest2 p0, final HttpRequest2 p1);

    void onPairReleased(final HttpRequest2 p0, final HttpRequest2 p1);

    boolean canPair(final HttpRequest2 p0, final HttpRequest2 p1, final int p2);
}
