package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A drop-down selector: a text box that opens a list of choices as an
 * overlay below it.
 */
public final class OptionMenu extends MultiTapTextBox {

    // ---- Colors ----
    public int gradientStart; // gradient top
    public int gradientEnd;   // gradient bottom
    public int separatorColor;         // color of the drop-down arrow

    // ---- State ----
    private int menuMarginX;
    private int menuMarginY;
    private ChoiceList menu;        // dropdown list
    public Widget anchor2;              // widget the list overlay is added to
    TextBlock selectButton;                   // "选择" text block
    TextBlock cancelButton;                   // "取消" text block
    public Widget listener2;            // external listener (receives selection events)

    public OptionMenu(String title, int type, int maxLength) {
        super(title, 2, 10);
        this.gradientStart = 2943743;
        this.gradientEnd = 2010858;
        this.separatorColor = 2452364;
        this.menuMarginX = 0;
        this.menuMarginY = 0;
        this.menu = new SelectionHandler(this);
        this.selectButton = new TextBlock("选择");
        this.cancelButton = new TextBlock("取消");
        this.focusBackgroundColor = 0xFFFFFF;
        this.backgroundColor = 0xFFFFFF;
        menu.borderColors = new int[] {
            2724286, 2724286, 2724286
        };
        menu.background = 0xFFFFFF;
        resetButtonColors();
    }

    /**
     * Set the text color of both soft-key labels to black.
     */
    public final void resetButtonColors() {
        selectButton.textColor = 0;
        cancelButton.textColor = 0;
    }

    /**
     * Handle key events. For action 8 (other than key 53) while the anchor has
     * no overlay, opens the item list below this box; otherwise defers to the
     * text box.
     */
    public final boolean handleKey(int key, int keyCode) {
        // The list opens only for action 8 (other than key 53) when the anchor has no overlay yet.
        if (anchor2 != null && anchor2.getOverlayCount() == 0 && keyCode == 8 && key != 53) {
            if (menu.items.length > 0) {
                menu.setSoftKeys(selectButton, cancelButton); // Give the list the select/cancel soft keys
                menu.setItemSize(0, -1);
                // Reposition and activate menu overlay, showing at most four items
                int i = Math.min(menu.items.length, 4);
                int j = (i * menu.items[0].getHeight2()) + (menu.contentY * 2);
                int x = 0;
                int y = 0;
                // Offsets are summed along the focus chain so the list appears just below this
                // box.
                Widget w = anchor2.getFocusedChild();
                while (w != null) {
                    x += w.posX;
                    y += w.posY;
                    w = w.getFocusedChild();
                }
                // A container's scroll offset is subtracted so the list follows the scrolled
                // content.
                menu.setBounds(x - 2, (y + height) + (anchor2 instanceof Container ? -((Container)anchor2).scrollOffset : 0), width - 2, j + 2);
                menu.backgroundColor = 0xFFFFFF;
                menu.borderColor = 0;
                menu.setHandler(this);
                anchor2.addOverlay(menu);
                // Rebuild items and restore focus to currently selected item
                int selectedIdx = menu.getSelectedIndex();
                menu.setItems(-1, menu.items);
                menu.setSelectedIndex(selectedIdx);

                w = menu.getFocusedChild();
                if (w != null) {
                    int k = w.getY();
                    // The scroll is clamped so the list does not scroll past its last item.
                    if (k + menu.contentHeight > menu.contentLength) {
                        k = (menu.contentLength - menu.contentHeight);
                    }
                    menu.setScrollOffset(k);
                }
                return true;
            }
            return false;
        } else if (super.handleKey(key, keyCode)) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean handlePointerPressed(int x, int y) {
        // Open the list on a tap
        if (anchor2 != null && anchor2.getOverlayCount() == 0) {
            return handleKey(0, 8);
        } else if (super.handlePointerPressed(x, y)) {
            return true;
        } else {
            return handleKey(0, 8);
        }
    }

    /**
     * Set the text, the list labels and the anchor widget.
     */
    public final void showMenu(String label, String[] items, Widget objWidget) {
        menu.setLabels(0, items);
        super.setText(label);
        this.anchor2 = objWidget;
    }

    public final void setText(String s) {
        super.setText(s);
    }

    /**
     * Handle Select, Cancel, and item selection events.
     */
    public final boolean dispatchEvent(Object source, Widget src) {
        boolean yes_no = super.dispatchEvent(source, src);
        // Cancel closes the list without changes. Select, or an event from the list, copies the
        // focused item's text and forwards it to listener2.
        if (source == cancelButton) {
            anchor2.removeOverlay(menu);
            return true;
        } else if (src != menu && source != selectButton) {
            return yes_no;
        }
        anchor2.removeOverlay(menu);
        super.setText(((TextBlock)menu.getFocusedChild()).getText());
        if (listener2 != null) {
            listener2.dispatchEvent((TextBlock)menu.getFocusedChild(), src);
        }
        return true;
    }

    /**
     * Render the section highlight background and a triangle caret (▼).
     */
    public final void applyTextColor(Graphics g) {
        super.applyTextColor(g);
        if (isFocused()) {
            ArrayUtil.fillGradient(g, (width - 19), 1, 18, height - 2,
                gradientStart,
                gradientEnd, true);
        }

        int x = width - 12 - 5;

        // Draw caret triangle at right edge
        g.setColor(separatorColor);
        // Each row is 2 pixels narrower: 7, 5, 3, then 1 pixel wide, from x + 3 to x + 9 at y =
        // 10.
        for (int row = 0; x + 3 + row <= x + 12 - 3 - row; row++) {
            g.drawLine(x + 3 + row, row + 10, (x + 12) - 3 - row, row + 10);
        }
    }
}
