/*
 * Removes the stored widget from the table when the page ends, then clears its slot in the bubbles
 * array (indexed by the sprite's item.vip) only if that slot still holds this widget.
 */
package unnamed;

final class SeatPanelCloser
        extends TextEditor
{
    public final void onPageEnd()
    {
        LandlordTable.selfOf(table).removeChild(widget);
        if (LandlordTable.bubblesOf(table)[idx.item.vip] == widget)
        {
            LandlordTable.bubblesOf(table)[idx.item.vip] = null;
        }
    }

    private final Widget widget;
    private final ItemSprite idx;
    private final LandlordTable table;

    SeatPanelCloser(LandlordTable t, Widget w, ItemSprite i)
    {
        table = t;
        widget = w;
        idx = i;
    }

}
