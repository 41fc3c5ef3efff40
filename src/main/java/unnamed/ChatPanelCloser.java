/*
 * Removes the stored ChatPanel as a child of whatever LandlordTable.selfOf returns for the stored
 * table when the page ends.
 */
package unnamed;

final class ChatPanelCloser
        extends TextEditor
{
    public final void onPageEnd()
    {
        LandlordTable.selfOf(table).removeChild(panel);
    }

    private final ChatPanel panel;
    private final LandlordTable table;

    ChatPanelCloser(LandlordTable t, ChatPanel c)
    {
        table = t;
        panel = c;
    }

}
