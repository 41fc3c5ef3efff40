package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Frame of a screen or popup: a title header on top, a soft-key bar at the bottom and the content
 * rectangle between them. A soft key press sends its label to dispatchEvent.
 */
public class SoftKeyBar extends Widget {
    /** Height of the soft-key bar of a screen. */
    public static int defaultBarHeight = BaseScreen.defaultFont.getHeight() + 6;

    public Widget header;
    public int barHeight;
    private int headerHeight;
    /** Sizes asked for by setItemSize: -1 none, 0 as needed, more than 0 that many pixels. */
    private int headerSize;
    private int barSize;
    /** False leaves the header and bar unfilled, over a background that draws its own. */
    public boolean showTitle = true;
    public boolean showSoftKeys = true;
    protected Widget leftKey;
    protected Widget rightKey;
    public Widget centerItem;
    /** Focus wraps from the last child to the first and back. */
    public boolean cyclic;
    public int contentX;
    public int contentY;
    public int contentWidth;
    public int contentHeight;
    /** Inset of the content rectangle from the edges. */
    public int contentOffset;
    public int paddingX;
    public int paddingY;
    /** Colours of the header and bar background, top line first; the last fills the rest. */
    private int[] lineColors = new int[]{0x6E96BE, 0xC8DCF0};
    /** The screen to go back to. */
    private Widget popup;

    public SoftKeyBar() {
        // The header must exist before layoutContent, which reads its children.
        this.header = new Widget();
        this.layoutContent();
    }

    public void setSize(int w, int h) {
        super.setSize(w, h);
        this.layoutContent();
    }

    /**
     * Recomputes the header and bar heights and the content rectangle between them.
     */
    private void layoutContent() {
        int h = 0;
        for (int i = 0; i < this.header.getChildCount(); ++i) {
            // The tallest header child plus 4, so a 16-pixel title at y 2 gives a 20-pixel header.
            h = Math.max(h, this.header.getChild(i).getHeight2() + 4);
        }
        this.headerHeight = this.headerSize > 0 ? this.headerSize : (this.headerSize == 0 ? h : 0);
        this.header.setSize(this.width, this.headerHeight);
        boolean keys = this.leftKey != null || this.rightKey != null || this.centerItem != null;
        // "As needed" gives the default height only when some key is set; an empty bar takes no
        // room.
        this.barHeight = this.barSize > 0 ? this.barSize : (this.barSize == 0 && keys ? defaultBarHeight : 0);
        this.contentX = this.contentOffset;
        this.contentY = this.headerHeight + this.contentOffset;
        this.contentWidth = this.width - 2 * this.contentOffset;
        // For example, height 200, header 20, bar 18 and offset 2 leave 200 - 20 - 18 - 4 = 158.
        this.contentHeight = this.height - this.headerHeight - this.barHeight - 2 * this.contentOffset;
    }

    /**
     * Heights of the header and of the bar: -1 none, 0 as needed, more than 0 that many pixels.
     */
    public final void setItemSize(int headerSize, int barSize) {
        this.headerSize = headerSize;
        this.barSize = barSize;
        // Going through setSize lays everything out again, and also runs any subclass override.
        this.setSize(this.width, this.height);
    }

    public final void setPadding(int x, int y) {
        this.paddingX = x;
        this.paddingY = y;
    }

    public final void setLineColors(int[] colors) {
        this.lineColors = colors;
    }

    public final int getBarHeight() {
        return this.barHeight;
    }

    public final void setTitle(TileSprite icon, String text) {
        this.header.removeAllChildren();
        // The icon, if any, is added first, so the title text, when given, is the last header
        // child.
        int x = 2;
        if (icon != null) {
            icon.setPosition(x, 2);
            this.header.addChild(icon);
            x += icon.getWidth() + 2;
        }
        if (text != null) {
            TextBlock title = new TextBlock(text);
            title.setPosition(x, 2);
            this.header.addChild(title);
        }
        this.setSize(this.width, this.height);
    }

    public void setSoftKeys(Widget left, Widget right) {
        this.leftKey = left;
        this.rightKey = right;
        this.setSize(this.width, this.height);
    }

    public final Widget getRightSoftKey() {
        return this.rightKey;
    }

    /**
     * The label of the FIRE key, shown in the middle of the bar.
     */
    public final void setCenterItem(Widget item) {
        this.centerItem = item;
        this.setSize(this.width, this.height);
    }

    public final Widget getPopup() {
        return this.popup;
    }

    public final void setPreviousScreen(Widget screen) {
        this.popup = screen;
    }

    /**
     * Soft keys arrive with game action 0; while a popup is shown it gets every key. FIRE that
     * nothing else used sends the centre label, and the focus wraps when cyclic.
     */
    public boolean handleKey(int keyCode, int gameAction) {
        // Soft keys are read here only while no overlay is open.
        if (this.getTopOverlay() == null && gameAction == 0) {
            GameView view = GameView.getInstance();
            if (view.isActionKey(keyCode) && this.leftKey != null) {
                return this.dispatchEvent(this.leftKey, this);
            }
            if (view.isFireKey(keyCode) && this.rightKey != null) {
                return this.dispatchEvent(this.rightKey, this);
            }
        }
        if (super.handleKey(keyCode, gameAction)) {
            return true;
        }
        // Game action 8 is FIRE, and it reaches the centre label only when no child used it.
        if (gameAction == 8 && this.centerItem != null) {
            return this.dispatchEvent(this.centerItem, this);
        }
        // UP is 1 and DOWN is 6. Here super.handleKey has found no next child, so DOWN jumps to
        // the first enabled child and UP to the last.
        if (this.cyclic && (gameAction == 1 || gameAction == 6)) {
            int count = this.getChildCount();
            for (int i = 0; i < count; ++i) {
                Widget child = this.getChild(gameAction == 6 ? i : count - 1 - i);
                if (child.enabled) {
                    this.focusChild(child);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A tap on a corner of the bar counts as that soft key.
     */
    public boolean handlePointerPressed(int x, int y) {
        // Each corner is twice the bar height wide, so an 18-pixel bar gives 36 pixels at either
        // end.
        if (this.barHeight > 0 && y >= this.height - this.barHeight) {
            if (x < this.barHeight << 1) {
                return this.handleKey(GameView.lastSoftKeyA, 0);
            }
            // On a screen narrower than four bar heights the corners overlap, and the left key
            // wins.
            if (x >= this.width - (this.barHeight << 1)) {
                return this.handleKey(GameView.lastSoftKeyB, 0);
            }
        }
        return super.handlePointerPressed(x, y);
    }

    /**
     * Paints the header and the bar over the children and under the popups. The bar shows the
     * labels of the topmost popup, which takes the keys; popups with no bar of their own sit just
     * above it.
     */
    public void paintBorderAndOverlay(Graphics g) {
        if (this.headerHeight > 0) {
            if (this.showTitle) {
                this.paintStrip(g, 0, this.headerHeight);
            }
            this.header.paint(g);
        }
        if (this.barHeight > 0) {
            // A popup on the root, such as the update question, takes the keys of every screen.
            Widget top = BaseScreen.getInstance() != null ? BaseScreen.getInstance().getTopOverlay() : null;
            SoftKeyBar keys = top instanceof SoftKeyBar ? (SoftKeyBar) top : this;
            // Follows the chain of SoftKeyBar overlays to the innermost one, whose keys are shown.
            while ((top = keys.getTopOverlay()) instanceof SoftKeyBar) {
                keys = (SoftKeyBar) top;
            }
            // The position and strip come from this bar; only the labels come from the popup.
            int y = this.height - this.barHeight;
            if (this.showSoftKeys) {
                this.paintStrip(g, y, this.barHeight);
            }
            // paintKey skips a null key, so a missing left key needs no check here.
            this.paintKey(g, keys.leftKey, 2, y);
            if (keys.rightKey != null) {
                this.paintKey(g, keys.rightKey, this.width - 2 - keys.rightKey.getWidth(), y);
            }
            if (keys.centerItem != null) {
                this.paintKey(g, keys.centerItem, (this.width - keys.centerItem.getWidth()) / 2, y);
            }
        }
        super.paintBorderAndOverlay(g);
    }

    private void paintStrip(Graphics g, int y, int h) {
        if (this.lineColors != null) {
            for (int i = 0; i < this.lineColors.length; ++i) {
                g.setColor(this.lineColors[i]);
                // Every colour but the last fills one row, and the last fills the rest. Two
                // colours with h 18 give 1 row, then 17.
                g.fillRect(0, y + i, this.width, i < this.lineColors.length - 1 ? 1 : h - i);
            }
        }
    }

    private void paintKey(Graphics g, Widget key, int x, int y) {
        if (key != null) {
            // Keys are centred in this bar on every paint, because a popup's labels are drawn here
            // too.
            key.setPosition(x, y + (this.barHeight - key.getHeight2()) / 2);
            key.paint(g);
        }
    }
}
