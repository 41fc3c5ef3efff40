/*
 * Removes the stored widget as an overlay from what LandlordTable.selfOf returns for the stored
 * table when the page ends.
 */
package unnamed;

final class OverlayCloser
        extends TextEditor
{
    public final void onPageEnd()
    {
        LandlordTable.selfOf(table).removeOverlay(widget);
    }

    private final Widget widget;
    private final LandlordTable table;

    OverlayCloser(LandlordTable t, Widget w)
    {
        table = t;
        widget = w;
    }

}
