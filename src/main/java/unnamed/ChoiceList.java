/*
 * Lays out child widgets as a vertical list and tracks one focused row, plus a parallel array of
 * checked flags. It paints each visible row with a highlight, marker or check icon that depends on
 * the selection mode. setItems or setLabels installs the rows, resets the flags, positions the
 * rows through onOffsetChanged and focuses the first enabled row. The key, game-key and pointer
 * handlers move focus through setSelectedIndex, leave scrolling to the base class when the focused
 * row sticks out of the view, and toggle flags. Activation dispatches the focused row to
 * actionTarget, to handler or to this list, and items and checked must stay the same length.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChoiceList extends Container
{
    /**
     * Rows in display order. Each index lines up with checked and with selectedIndex.
     */
    public Widget[] items = new Widget[0];
    /**
     * One flag per row, always replaced together with items by setItems. paintContent reads
     * checked[index] for every visible row.
     */
    private boolean[] checked = new boolean[0];
    /**
     * Optional sprite drawn left of each enabled row in mode 0, and used instead of the shared
     * check icons in modes 1 and 2. setLabels also shifts label text right by its width.
     */
    public TileSprite marker;
    /**
     * Frame indexes: element 0 is used for unfocused or unchecked rows, element 1 for focused or
     * checked rows.
     */
    public int[] markerColors = { 0, 1 };
    // 0: plain list, 1: single choice, 2: multiple choice
    private int selectionMode = 0;
    /**
     * Left unchanged when a list is emptied, which is why getSelectedIndex checks items.length.
     */
    private int selectedIndex = 0;
    /**
     * When set, mode 0 paints its frame 0 behind the focused row and frame 1 behind the other
     * rows, instead of the gradient.
     */
    public SelectableGroup skin;
    /**
     * Painted over every visible row, centered vertically on the row's bottom edge.
     */
    public SelectableGroup overlay;
    /**
     * Column width for the check icon: 4 in mode 0, 26 otherwise. onOffsetChanged adds it to the
     * row x only in modes 1 and 2.
     */
    private int indent;
    /**
     * Receives the event when action 8 activates a row. This list is used when it is null.
     */
    public Widget actionTarget;
    /**
     * Passed as the owner of dispatched events. This list stands in when it is null.
     */
    Widget owner = null;
    /**
     * Used only when the search past an end finds no enabled row. It then jumps to the opposite
     * end's enabled row and scrolls fully there.
     */
    public boolean cyclic2 = false;
    /**
     * Three gradient stops: the top half of the highlight runs from [0] to [1] and the bottom half
     * from [1] to [2].
     */
    public int[] borderColors = new int[] { 2724286, 2724286, 2724286 };
    /**
     * A negative value turns off the rounded outline around the focused row.
     */
    public int outlineColor = -1;
    public int[] rowColors = null;
    /**
     * Outline color for mode-0 rows that take neither the skin branch nor the focused branch. A
     * negative value turns it off.
     */
    private int focusColor = -1;
    /**
     * Shared by all lists. It is loaded once, on the first mode-1 paint, from ResourceStore item
     * (0, 7).
     */
    private static TileSprite checkedIcon;
    /**
     * Shared by all lists. It is loaded once, on the first mode-2 paint, from ResourceStore item
     * (0, 6).
     */
    private static TileSprite uncheckedIcon;
    public int foreground = 6134220;
    public int background = 16777215;
    /**
     * Frame time of the last focus flip. A tap in that same frame does not activate the selected
     * row.
     */
    private long lastClickTime = 0L;
    
    /**
     * A null array becomes an empty list, and scrollStep takes the first row's height. The flags
     * are rebuilt fresh, so earlier checks are lost, and mode 1 starts with row 0 checked. Layout
     * runs after items is replaced so positions and contentLength match the new rows; then the
     * first enabled row is focused and the list scrolls to the top.
     */
    public final void setItems(int selectionMode, Widget[] items)
    {
        if (items == null)
        {
            items = new Widget[0];
        }
        if (items.length > 0)
        {
            scrollStep = items[0].getHeight2();
        }
        // indent follows the parameter even when it is negative: setItems(-1, rows) keeps the old
        // mode but sets indent to 26.
        if (selectionMode == 0)
        {
            indent = 4;
        }
        else
        {
            indent = 26;
        }
        boolean[] checked = new boolean[items.length];
        if (selectionMode == 1 && checked.length > 0)
        {
            checked[0] = true;
        }
        this.checked = checked;
        this.items = items;
        if (selectionMode >= 0)
        {
            this.selectionMode = selectionMode;
        }
        onOffsetChanged();
        // If no row is enabled, -1 is passed and ignored, so the previous index survives and may
        // point past the new rows.
        setSelectedIndex(firstFocusableIndex());
        setScrollOffset(0);
    }
    
    /**
     * Wraps each string in a TextBlock using this list's foreground and background, then installs
     * the rows in mode 0. A null array gives an empty list.
     */
    public final void setLabels(int selectionMode, String[] labels)
    {
        TextBlock[] items = null;
        if (labels != null)
        {
            items = new TextBlock[labels.length];
            for (int index = 0; index < labels.length; ++index)
            {
                items[index] = new TextBlock();
                items[index].textColor = foreground;
                items[index].highlightColor = background;
                items[index].setTextWrapped(labels[index], 0, false);
                items[index].setScrolling(true);
                if (marker != null)
                {
                    // Example: a 16-pixel marker with paddingX 2 moves the label 22 pixels right.
                    // onOffsetChanged then keeps any positive x.
                    items[index].setPosition(items[index].getX() + marker.getWidth() + paddingX + 4, items[index].getY());
                }
            }
        }
        setItems(0, items);
    }
    
    public final Widget getFocusedChild()
    {
        // Null for an empty list or an index past the end, which setSelectedIndex can store.
        if (selectedIndex >= 0 && selectedIndex < items.length)
        {
            return items[selectedIndex];
        }
        return null;
    }
    
    public final void focusChild(Object o)
    {
        int index;
        // Objects not found in items leave the focus unchanged.
        if ((index = ArrayUtil.indexOf(o, items)) != -1)
        {
            setSelectedIndex(index);
        }
    }
    
    /**
     * Indexes out of range are ignored. Checking a row outside mode 2 clears all the others first,
     * so at most one row stays checked; unchecking never touches other rows.
     */
    public final void setChecked(int index, boolean value)
    {
        if (checked != null && index >= 0 && index < checked.length)
        {
            if (value && selectionMode != 2)
            {
                for (int other = 0; other < checked.length; ++other)
                {
                    checked[other] = false;
                }
            }
            checked[index] = value;
        }
    }
    
    /**
     * Negative indexes, empty lists and the current index are ignored. The focus flag moves from
     * the old row to the new one, and onFocusChanged fires only when the row object changes. An
     * index past the end is still stored, but no row gets focus.
     */
    public final void setSelectedIndex(int index)
    {
        if (index >= 0 && items.length > 0 && selectedIndex != index)
        {
            Widget previous = null;
            Widget current = null;
            if (selectedIndex >= 0 && selectedIndex < items.length)
            {
                items[selectedIndex].setFocused(false);
                previous = items[selectedIndex];
            }
            selectedIndex = index;
            if (selectedIndex >= 0 && selectedIndex < items.length)
            {
                items[selectedIndex].setFocused(true);
                current = items[selectedIndex];
            }
            if (previous != current)
            {
                onFocusChanged(previous, current);
            }
        }
    }
    
    public final int getSelectedIndex()
    {
        // Returns -1 for an empty list even though selectedIndex keeps its old value.
        if (items.length > 0)
        {
            return selectedIndex;
        }
        return -1;
    }
    
    public final boolean isChecked(int index)
    {
        if (index >= 0 && index < checked.length)
        {
            return checked[index];
        }
        return false;
    }
    
    /**
     * Stacks rows from contentY minus scrollOffset, each at the sum of the heights before it, and
     * stores the total as contentLength. Example: heights 20, 20 and 30 with scrollOffset 10 place
     * rows at contentY-10, contentY+10 and contentY+30, and contentLength becomes 70.
     */
    public final void onOffsetChanged()
    {
        setSize(width, height);
        int left = contentX + paddingX;
        if (selectionMode == 1 || selectionMode == 2)
        {
            left += indent;
        }
        int top = contentY - scrollOffset;
        int offset = 0;
        for (int index = 0; index < items.length; ++index)
        {
            Widget item;
            // A row with a positive x keeps it, and that x then also carries over to later rows
            // whose x is 0.
            if ((item = items[index]).getX() > 0)
            {
                left = item.getX();
            }
            item.setPosition(left, top + offset);
            offset += item.height;
        }
        contentLength = offset;
    }
    
    /**
     * Acts only on keys the base class accepted, and returns true for all of them. 51 and 54 focus
     * the first and last row without checking enabled. 49 and 52 focus the topmost row whose top
     * is at or below contentY.
     */
    public final boolean handleKey(int keyCode, int keyState)
    {
        if (super.handleKey(keyCode, keyState))
        {
            if (keyCode == 51)
            {
                setSelectedIndex(0);
            }
            else if (keyCode == 54)
            {
                setSelectedIndex(items.length - 1);
            }
            else if (keyCode == 49 || keyCode == 52)
            {
                // once the end of the content is visible, key 52 keeps the current selection
                if (keyCode == 52)
                {
                    // The end of the content is visible and the focused row's top is inside the
                    // view.
                    if (scrollOffset + contentHeight >= contentLength && getFocusedChild() != null && getFocusedChild().getY() >= contentY)
                    {
                        return true;
                    }
                }
                Widget[] items = this.items;
                for (int index = 0; index < items.length; ++index)
                {
                    if (items[index].getY() >= contentY)
                    {
                        setSelectedIndex(index);
                        return true;
                    }
                }
                return true;
            }
            return true;
        }
        return false;
    }
    
    /**
     * The time is recorded only when the focus state actually flips, not on repeated calls with
     * the same value.
     */
    public final void setFocused(boolean focused)
    {
        boolean wasFocused = isFocused();
        super.setFocused(focused);
        if (wasFocused != isFocused())
        {
            lastClickTime = BaseScreen.getCanvasHelper().getLastFrameTime();
        }
    }
    
    /**
     * Coordinates are compared with 0 and width, so they are relative to this list. A press on the
     * focused row's band toggles its flag in mode 2, or dispatches it when a handler is set.
     * Otherwise the base class gets the press first, then the enabled row at pointerY is focused.
     */
    public boolean handlePointerPressed(int pointerX, int pointerY)
    {
        Widget focusedChild;
        if ((focusedChild = getFocusedChild()) != null && focusedChild.enabled && focusedChild.visible)
        {
            if (focusedChild.overlapsRect(contentX, pointerY, getViewWidth(), 0))
            {
                if (selectionMode == 2)
                {
                    System.out.println(new StringBuffer().append("select_Focus = ").append(selectedIndex).append("; value is ").append(!isChecked(getFocusIndex())).toString());
                    setChecked(selectedIndex, !isChecked(selectedIndex));
                    return true;
                }
                // With no handler, the press falls through to the base class and the row search
                // below.
                if (handler != null)
                {
                    return handler.dispatchEvent(focusedChild, owner == null ? this : owner);
                }
            }
        }
        if (super.handlePointerPressed(pointerX, pointerY))
        {
            return true;
        }
        Widget[] items;
        if ((items = this.items) != null && pointerX >= 0 && pointerY >= 0 && pointerX <= width && pointerY <= height)
        {
            for (int index = 0; index < items.length; ++index)
            {
                Widget widget;
                if ((widget = items[index]).enabled)
                {
                    if (widget.overlapsRect(contentX, pointerY, getViewWidth(), 0))
                    {
                        int previousIndex = selectedIndex;
                        setSelectedIndex(index);
                        // A nested list gets the press in its own coordinates, except when this
                        // press only now focused it and the press already lands on its focused
                        // row.
                        if (widget instanceof ChoiceList)
                        {
                            if (previousIndex == index || ((ChoiceList) widget).getFocusedChild() == null || !((ChoiceList) widget).getFocusedChild().overlapsRect(pointerX - widget.getX(), pointerY - widget.getY(), 0, 0))
                            {
                                widget.handlePointerPressed(pointerX - widget.getX(), pointerY - widget.getY());
                            }
                        }
                        // a tap on the already selected item activates it, unless focus changed in this frame
                        else if (previousIndex == index && lastClickTime != BaseScreen.getCanvasHelper().getLastFrameTime())
                        {
                            handleGameKey(0, 8);
                        }
                        // Any enabled row that is hit consumes the press, even if nothing else
                        // changed.
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * The focused nested container gets the action first. Then, if the focused row sticks out of
     * the view in the direction of travel, the base class handles the action instead. Otherwise 1
     * and 6 move to the previous or next enabled row, and 8 toggles and dispatches the focused
     * row.
     */
    public final boolean handleGameKey(int keyCode, int gameAction)
    {
        Widget focused;
        if ((focused = getFocusedChild()) instanceof Container && ((Container) focused).handleGameKey(keyCode, gameAction))
        {
            Widget inner = focused.getFocusedChild();
            switch (gameAction)
            {
                case 1:
                {
                    // inner is positioned within the nested list, so its y is added to the nested
                    // list's y. While the sum is at or below contentY, nothing scrolls.
                    if (focused.getY() + inner.getY() >= contentY)
                    {
                        return true;
                    }
                    setScrollOffset(scrollOffset - ((Container) focused).scrollStep);
                    return true;
                }
                case 6:
                {
                    if (focused.getY() + inner.getY() + inner.getHeight2() <= contentY + contentHeight)
                    {
                        return true;
                    }
                    setScrollOffset(scrollOffset + ((Container) focused).scrollStep);
                    return true;
                }
                default:
                    return true;
            }
        }
        Widget current;
        if ((current = getFocusedChild()) != null)
        {
            // While the focused row is cut off at the top, the base class handles action 1 and
            // focus stays put.
            if (gameAction == 1 && current.getY() < contentY)
            {
                return super.handleGameKey(keyCode, gameAction);
            }
            if (gameAction == 6 && current.getY() + current.getHeight2() > contentY + contentHeight)
            {
                return super.handleGameKey(keyCode, gameAction);
            }
        }
        switch (gameAction)
        {
            case 1:
            {
                int index = selectedIndex - 1;
                int found;
                // Scans back from the row before the focus for an enabled row, and wraps to scan
                // from the last row when cyclic is set. Example: with focus on row 2 and row 1
                // disabled, row 0 is found.
                search: while (true)
                {
                    if (index < 0)
                    {
                        if (cyclic)
                        {
                            for (int wrapped = items.length - 1; wrapped >= 0; --wrapped)
                            {
                                if (wrapped < items.length && items[wrapped].enabled)
                                {
                                    found = wrapped;
                                    break search;
                                }
                            }
                        }
                        found = -1;
                        break;
                    }
                    if (index < items.length && items[index].enabled)
                    {
                        found = index;
                        break;
                    }
                    --index;
                }
                if (found != -1)
                {
                    setSelectedIndex(found);
                    // If the new row's top is visible, the action is done. Otherwise the break
                    // hands it to the base class at the end.
                    if (items[selectedIndex].getY() >= contentY)
                    {
                        return true;
                    }
                    break;
                }
                if (cyclic2)
                {
                    setSelectedIndex(lastFocusableIndex());
                    // Aligns the content's bottom with the view's bottom: contentLength 300 and
                    // contentHeight 120 give 180.
                    setScrollOffset(contentLength - contentHeight);
                    return true;
                }
                break;
            }
            case 6:
            {
                // Mirrors action 1: scans forward from the row after the focus, and wraps to row 0
                // when cyclic is set.
                int index = selectedIndex + 1;
                int found;
                search: while (true)
                {
                    if (index >= items.length)
                    {
                        if (cyclic)
                        {
                            for (int wrapped = 0; wrapped < items.length; ++wrapped)
                            {
                                if (wrapped >= 0 && items[wrapped].enabled)
                                {
                                    found = wrapped;
                                    break search;
                                }
                            }
                        }
                        found = -1;
                        break;
                    }
                    if (index >= 0 && items[index].enabled)
                    {
                        found = index;
                        break;
                    }
                    ++index;
                }
                if (found != -1)
                {
                    setSelectedIndex(found);
                    Widget selected = items[selectedIndex];
                    // Moving down requires the row's bottom edge inside the view, while moving up
                    // checks only the top.
                    if (selected.getY() + selected.getHeight2() <= contentY + contentHeight)
                    {
                        return true;
                    }
                    break;
                }
                if (cyclic2)
                {
                    setSelectedIndex(firstFocusableIndex());
                    setScrollOffset(0);
                    return true;
                }
                break;
            }
            case 8:
            {
                // Outside mode 2 all flags are cleared first, so the toggle always leaves only the
                // focused row checked. In mode 2 the flag simply flips.
                int index = selectedIndex;
                if (selectionMode != 2)
                {
                    for (int other = 0; other < checked.length; ++other)
                    {
                        checked[other] = false;
                    }
                }
                if (index >= 0 && index < checked.length)
                {
                    checked[index] = !checked[index];
                    Widget target;
                    if ((target = actionTarget) == null)
                    {
                        target = this;
                    }
                    // Only enabled rows are dispatched, yet action 8 is consumed even on an empty
                    // list.
                    if (items != null && items.length > 0 && items[index] != null && items[index].enabled)
                    {
                        target.dispatchEvent(items[index], owner == null ? this : owner);
                    }
                }
                return true;
            }
            default:
                break;
        }
        return super.handleGameKey(keyCode, gameAction);
    }
    
    /**
     * Returns -1 when no row is enabled, including for an empty list.
     */
    public final int firstFocusableIndex()
    {
        for (int num = 0; num < items.length; ++num)
        {
            Widget widget;
            if ((widget = items[num]).enabled)
            {
                return num;
            }
        }
        return -1;
    }
    
    /**
     * Same as firstFocusableIndex but scans from the end, returning -1 when nothing is enabled.
     */
    public final int lastFocusableIndex()
    {
        for (int num = items.length - 1; num >= 0; --num)
        {
            Widget widget;
            if ((widget = items[num]).enabled)
            {
                return num;
            }
        }
        return -1;
    }
    
    /**
     * Paints the base content, then every row that overlaps the view, inside a clip of the content
     * area. For each row it draws the mode's decoration, syncs the row's focus flag, paints the
     * row, and then draws the overlay on top.
     */
    public final void paintContent(Graphics graphics)
    {
        super.paintContent(graphics);
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // getViewWidth is the clip and row width; the clip is restored at the end so
        // drawing outside this list is not affected.
        graphics.clipRect(contentX, contentY, getViewWidth(), contentHeight);
        Widget[] items = this.items;
        for (int index = 0; index < items.length; ++index)
        {
            Widget item = items[index];
            if (item.overlapsRect(contentX, contentY, getViewWidth(), contentHeight))
            {
                // A row shows as focused only while the list itself has focus. item.setFocused
                // below applies this on every paint.
                boolean focused = index == selectedIndex && isFocused();
                int itemY = item.getY();
                boolean itemChecked = checked[index];
                int left = contentX;
                // drawRoundRect covers width plus one pixel, so drawing at rowWidth stays within
                // the view width.
                int rowWidth = getViewWidth() - 1;
                switch (selectionMode)
                {
                    case 0:
                    {
                        if (skin != null)
                        {
                            if (focused)
                            {
                                if (skin.getFrame(0) != null)
                                {
                                    skin.getFrame(0).paint(graphics, left, itemY);
                                }
                            }
                            else if (skin.getFrame(1) != null)
                            {
                                skin.getFrame(1).paint(graphics, left, itemY);
                            }
                        }
                        else if (focused && !(item instanceof ChoiceList))
                        {
                            if (borderColors != null)
                            {
                                // The gradient is inset 2 pixels and split at half height. For a
                                // 30-pixel row the halves start at y+2 and y+15, each 14 pixels
                                // tall.
                                ArrayUtil.fillGradient(graphics, left + 2, itemY + 2, rowWidth - 3, item.getHeight2() / 2 - 1, borderColors[0], borderColors[1], true);
                                ArrayUtil.fillGradient(graphics, left + 2, itemY + item.getHeight2() / 2, rowWidth - 3, item.getHeight2() / 2 - 1, borderColors[1], borderColors[2], true);
                            }
                            if (outlineColor >= 0)
                            {
                                graphics.setColor(outlineColor);
                                // Two nested rounded rectangles one pixel apart form a 2-pixel
                                // outline.
                                graphics.drawRoundRect(left + 1, itemY + 1, rowWidth - 2, item.getHeight2() - 1 - 2, 6, 6);
                                graphics.drawRoundRect(left, itemY, rowWidth, item.getHeight2() - 1, 6, 6);
                            }
                        }
                        else if (focusColor >= 0)
                        {
                            graphics.setColor(focusColor);
                            graphics.drawRoundRect(left + 1, itemY + 1, rowWidth - 2, item.getHeight2() - 1 - 2, 6, 6);
                            graphics.drawRoundRect(left, itemY, rowWidth, item.getHeight2() - 1, 6, 6);
                        }
                        TileSprite marker;
                        if ((marker = this.marker) != null && item.enabled)
                        {
                            int markerHeight = marker.getHeight2();
                            // Centers the marker vertically, rounding up: a 30-pixel row with a
                            // 15-pixel marker gives an offset of 8.
                            marker.setPosition(left + 2, itemY + (item.getHeight2() - markerHeight + 1) / 2);
                            if (focused)
                            {
                                marker.setFrame(markerColors[1]);
                            }
                            else
                            {
                                marker.setFrame(markerColors[0]);
                            }
                            marker.paint(graphics);
                        }
                        break;
                    }
                    case 1:
                    {
                        if (focused)
                        {
                            int highlightWidth;
                            // The highlight is the row width plus 8, capped at rowWidth, and
                            // starts after the indent. Example: width 100 with rowWidth 90 gives
                            // 90.
                            if ((highlightWidth = item.getWidth() + 8) > rowWidth)
                            {
                                highlightWidth = rowWidth;
                            }
                            if (borderColors != null)
                            {
                                ArrayUtil.fillGradient(graphics, left + indent, itemY, highlightWidth, item.getHeight2() / 2, borderColors[0], borderColors[1], true);
                                ArrayUtil.fillGradient(graphics, left + indent, itemY + item.getHeight2() / 2, highlightWidth, item.getHeight2() / 2, borderColors[1], borderColors[2], true);
                            }
                            if (outlineColor >= 0)
                            {
                                graphics.setColor(outlineColor);
                                graphics.drawRoundRect(left + indent, itemY, highlightWidth, item.getHeight2() - 1, 4, 4);
                            }
                        }
                        if (ChoiceList.checkedIcon == null)
                        {
                            Project commPak = ResourceStore.getCommPak();
                            ChoiceList.checkedIcon = new TileSprite();
                            Image image = ((ImageElement) commPak.getItem(0, 7)).getImage();
                            ChoiceList.checkedIcon.setImage(image, 2);
                        }
                        TileSprite tileImage = ChoiceList.checkedIcon;
                        if (marker != null)
                        {
                            tileImage = marker;
                        }
                        int iconWidth = tileImage.getWidth();
                        int iconHeight = tileImage.getHeight2();
                        // Centers the icon in the indent column: indent 26 and a 16-pixel icon
                        // place it 5 pixels in.
                        tileImage.setPosition(left + (indent - iconWidth) / 2, itemY + (item.getHeight2() - iconHeight + 1) / 2);
                        if (itemChecked)
                        {
                            tileImage.setFrame(markerColors[1]);
                        }
                        else
                        {
                            tileImage.setFrame(markerColors[0]);
                        }
                        tileImage.paint(graphics);
                        break;
                    }
                    case 2:
                    {
                        if (ChoiceList.uncheckedIcon == null)
                        {
                            Project commPak = ResourceStore.getCommPak();
                            ChoiceList.uncheckedIcon = new TileSprite();
                            Image image = ((ImageElement) commPak.getItem(0, 6)).getImage();
                            ChoiceList.uncheckedIcon.setImage(image, 2);
                        }
                        TileSprite tileImage2 = ChoiceList.uncheckedIcon;
                        if (marker != null)
                        {
                            tileImage2 = marker;
                        }
                        int iconWidth = tileImage2.getWidth();
                        int iconHeight = tileImage2.getHeight2();
                        // This centering rounds down: a 30-pixel row with a 15-pixel icon gives 7,
                        // against 8 in mode 1.
                        tileImage2.setPosition(left + (indent - iconWidth) / 2, itemY + (item.getHeight2() - iconHeight - 1) / 2);
                        if (itemChecked)
                        {
                            tileImage2.setFrame(markerColors[1]);
                        }
                        else
                        {
                            tileImage2.setFrame(markerColors[0]);
                        }
                        tileImage2.paint(graphics);
                        if (focused)
                        {
                            graphics.setColor(64767);
                            // The focus frame runs from left to the view's right edge, drawn as
                            // two rectangles one pixel apart.
                            graphics.drawRect(left + 1, itemY + 1, contentX + getViewWidth() - left - 1 - 2, item.getHeight2() - 1 - 2);
                            graphics.drawRect(left, itemY, contentX + getViewWidth() - left - 1, item.getHeight2() - 1);
                        }
                        break;
                    }
                    default:
                        break;
                }
                item.setFocused(focused);
                item.paint(graphics);
                if (overlay != null)
                {
                    overlay.paint(graphics, left, itemY + item.getHeight2() - overlay.height / 2);
                }
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * Reached from action 8 when actionTarget is null, and passes straight to the base class.
     */
    public boolean dispatchEvent(Object source, Widget widget)
    {
        return super.dispatchEvent(source, widget);
    }
}
