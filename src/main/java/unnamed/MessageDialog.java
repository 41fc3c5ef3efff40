/*
 * A popup dialog with yes ("是") and no ("否") soft keys that shows one text item and reports the
 * chosen key to its handler widget. `attachPopup` places the dialog as an overlay just above the
 * host's soft key bar. `dispatchEvent` turns a key press into a callback on the handler carrying
 * `value`, `extra` or the center item. `closePopup` detaches the overlay and clears the handler,
 * and `tick` triggers it once a set expiry time has passed.
 */
package unnamed;

public class MessageDialog extends SoftKeyBar {
    public Widget cancelButton = new TextBlock("否");
    private Widget okButton = new TextBlock("是");
    public Object value;
    public Object extra;
    protected Widget popup2;
    /**
     * -1 disables the timed close. Any value of 0 or more makes `tick` close the dialog once the
     * clock passes it.
     */
    private long expireTime = -1;
    /**
     * While true, every recognized key closes the dialog before the handler is notified.
     */
    private boolean autoClose = true;
    /**
     * The single text item from `buildText`; each call removes the previous one before adding the
     * new one.
     */
    private Widget currentChild;
    protected ChatPanel panel;

    public MessageDialog(Widget host, Object result) {
        this.contentOffset = 1;
        this.panel = new ChatPanel();
        addChild(this.panel);
        setHandler(host);
        this.value = result;
        setSoftKeys(this.okButton, this.cancelButton);
        setLineColors((int[]) null);
        setItemSize(0, -1);
        // Height is three quarters of the canvas: a 320-pixel canvas gives 240.
        setSize(this.width, (BaseScreen.canvasHelper.getHeight() * 15) / 20);
    }

    /**
     * Keeps `okButton` and `cancelButton` pointing at the keys actually shown, because
     * `dispatchEvent` matches presses against these fields. A null right key means the cancel
     * branch can never match.
     */
    public void setSoftKeys(Widget left2, Widget right2) {
        super.setSoftKeys(left2, right2);
        this.cancelButton = right2;
        this.okButton = left2;
        this.barHeight = 0;
    }

    public final TextEditor addText(String text) {
        return buildText(text, true);
    }

    /**
     * The item height is the text layout height plus padding on both sides (5+5). Alignment 1 is
     * set only for a single line. The dialog is then resized to the item and focus is refreshed so
     * that the new child can receive input.
     */
    private TextEditor buildText(String str, boolean show) {
        TextEditor item = new TextEditor();
        item.setPadding(5, 5);
        item.updateText(str, show);
        item.setSize(item.getWidth(), item.layout.getHeight2() + (2 * item.paddingY));
        item.active2 = false;
        if (item.layout.lines.length == 1) {
            item.layout.setAlignment(1);
        }
        item.setTextColor(11132405);
        Widget newItem = item;
        if (this.currentChild != null) {
            removeChild(this.currentChild);
        }
        this.currentChild = newItem;
        if (newItem != null) {
            setSize(newItem.getWidth(), newItem.getHeight2());
            addChild(newItem);
            refreshFocus();
        }
        return item;
    }

    public final void setSize(int w, int h) {
        super.setSize(w, h);
        if (this.panel != null) {
            this.panel.setSize(w, h);
        }
    }

    /**
     * Branches are tried in order. With no handler, the superclass handles the event first. Cancel
     * sends `extra` only if it is non-null. OK sends `value`, or the OK button itself when `value`
     * is null. The center item sends itself.
     */
    public boolean dispatchEvent(Object obj, Widget item) {
        if (this.handler == null && super.dispatchEvent(obj, item)) {
            if (this.autoClose) {
                closePopup();
            }
            return true;
        } else if (this.cancelButton != null && this.cancelButton.equals(obj)) {
            // The handler is saved first, because `closePopup` sets it to null.
            Widget saved = this.handler;
            if (this.autoClose) {
                closePopup();
            }
            if (!(saved == null || this.extra == null)) {
                saved.dispatchEvent(this.extra, item);
            }
            return true;
        } else if (this.okButton != null && this.okButton.equals(obj)) {
            Widget saved2 = this.handler;
            if (this.autoClose) {
                closePopup();
            }
            Object res = this.value;
            if (res == null) {
                res = this.okButton;
            }
            if (!(saved2 == null || res == null)) {
                saved2.dispatchEvent(res, item);
            }
            return true;
        } else if (this.centerItem == null || !this.centerItem.equals(obj)) {
            return false;
        } else {
            Widget saved3 = this.handler;
            if (this.autoClose) {
                closePopup();
            }
            if (!(saved3 == null || this.centerItem == null)) {
                saved3.dispatchEvent(this.centerItem, item);
            }
            return true;
        }
    }

    public final void attachToHost() {
        attachPopup(this.handler);
    }

    public final void attachPopup(Widget popup) {
        if (this.popup2 != null) {
            this.popup2.removeOverlay(this);
        }
        this.popup2 = popup;
        if (this.popup2 != null) {
            // Sets y to host height minus the host's bar height minus the dialog height, so the
            // dialog's bottom edge sits on the bar. For example, 320 − 30 − 240 gives 50.
            setPosition(0, this.popup2.getHeight2() - (this.popup2 instanceof SoftKeyBar ? ((SoftKeyBar) this.popup2).getBarHeight() : SoftKeyBar.defaultBarHeight) - getHeight2());
            // Drops any earlier registration of this dialog on the host before adding it again.
            if (this.popup2.getOverlayCount() > 0) {
                this.popup2.removeOverlay(this);
            }
            this.popup2.addOverlay(this);
        }
    }

    public final boolean isPopupClosed() {
        if (this.popup2 == null) {
            return true;
        }
        return false;
    }

    public void closePopup() {
        if (this.popup2 != null) {
            this.popup2.removeOverlay(this);
        }
        this.popup2 = null;
        this.handler = null;
    }

    public final void tick() {
        super.tick();
        if (this.expireTime >= 0 && System.currentTimeMillis() > this.expireTime) {
            closePopup();
        }
    }

    /**
     * Returns null for null or blank text. Otherwise it builds a dialog on the current screen with
     * a single "确定" key and no right key, attaches it and redisplays the screen so the overlay
     * appears.
     */
    public static MessageDialog show(String message2) {
        if (message2 == null || message2.trim().equals("")) {
            return null;
        }
        MessageDialog dlg = new MessageDialog(BaseScreen.getCurrentScreen(), null);
        dlg.buildText(message2, true);
        dlg.setSoftKeys(new TextBlock("确定"), null);
        dlg.attachToHost();
        BaseScreen.showScreen(BaseScreen.getCurrentScreen());
        return dlg;
    }
}
