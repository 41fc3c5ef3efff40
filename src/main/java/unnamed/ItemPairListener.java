package unnamed;

/**
 * Callbacks for pairing two GameInfo entries; canPair gets an extra int argument.
 */
public interface ItemPairListener {
    void onPairSelected(final GameInfo p0, final GameInfo p1);

    void onPairReleased(final GameInfo p0, final GameInfo p1);

    boolean canPair(final GameInfo p0, final GameInfo p1, final int p2);
}
