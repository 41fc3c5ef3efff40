package unnamed;

final class TaskButtonHandler
        extends SoftKeyBar
{
    public final boolean dispatchEvent(Object v, Widget w)
    {
        // Only the table's task button closes this bar; other sources are passed on.
        if (v == LandlordTable.getTaskButton(table))
        {
            GameScreen.getInstance().removeSoftKeyBar(this);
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
