/*
 * A soft-key handler that removes itself as an overlay and reports the event handled when the
 * event source is the table's return label, and returns false otherwise.
 */
package unnamed;

final class TaskButtonHandler
        extends SoftKeyBar
{
    public final boolean dispatchEvent(Object v, Widget w)
    {
        if (v == LandlordTable.returnLabelOf(table))
        {
            LandlordTable.selfOf(table).removeOverlay(this);
            return true;
        }
        return false;
    }

    private final LandlordTable table;

    TaskButtonHandler(LandlordTable t)
    {
        table = t;
    }

}
