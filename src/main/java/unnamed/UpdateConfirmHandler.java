package unnamed;

/**
 * Host of the "optional update" dialog of PathUtil.checkUpdates: yes drops the optional cached
 * entries so they are downloaded again, no keeps them; either answer publishes the update lists
 * and ends the wait for the dialog in PathUtil.run.
 */
final class UpdateConfirmHandler extends Widget {
    private final TextBlock yes;
    private final TextBlock no;
    private final String[] names;
    private final String[] urls;
    private final int[] minRevs;
    private final int[] maxRevs;

    UpdateConfirmHandler(TextBlock yes, String[] names, String[] urls, int[] minRevs, int[] maxRevs, TextBlock no) {
        this.yes = yes;
        this.names = names;
        this.urls = urls;
        this.minRevs = minRevs;
        this.maxRevs = maxRevs;
        this.no = no;
    }

    public final boolean dispatchEvent(Object key, Widget source) {
        if (key != this.yes && key != this.no) {
            // Other events are left for the next handler.
            return false;
        }
        // Yes drops the optional cache entries. The lists are published before the dialog is
        // disabled below.
        PathUtil.checkUpdates(this.names, this.urls, this.minRevs, this.maxRevs, false, key == this.yes);
        // Disabling the dialog ends the wait in PathUtil.run.
        PathUtil.confirmDialog.enabled = false;
        return true;
    }
}
