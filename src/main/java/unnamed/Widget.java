/*
 * Implements a tree of rectangular UI elements drawn with MIDP Graphics, each holding ordered
 * children, a stack of overlays and focus state. While an overlay is open, the topmost one gets
 * every key and pointer event; otherwise keys go to the focused child and a pointer press picks a
 * child by hit test, with coordinates made child-relative at each level. Painting walks the same
 * tree, moving the origin to each widget's position. Unhandled events can bubble to a handler
 * widget, and a dirty rectangle collects areas needing repaint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Widget {
    /**
     * Size the constructor gives every new widget; widgets already built keep the size they were
     * created with.
     */
    protected static int defaultWidth;
    protected static int defaultHeight;

    public int posX = 0;
    public int posY = 0;
    public int width;
    public int height;
    /**
     * Colors below zero mean unset: painting tests each one with >= 0, so the default -1, or any
     * value with its top bit set, draws nothing. setActive instead looks at the top byte of the
     * two focus colors.
     */
    public int focusBackgroundColor;
    public int focusBorderColor;
    public int backgroundColor;
    public int borderColor;
    public int[] indexes;
    public int[] values;
    public int cornerRadius;
    public int textColor;
    public boolean visible;
    public boolean enabled;
    /**
     * Focus follows key navigation and setFocused, while active marks the child under the current
     * pointer press; the two are independent.
     */
    private boolean focused;
    private boolean active;
    private boolean clipEnabled;
    /**
     * Created by the first add, so null and empty both mean no children. Index order is paint
     * order, and hit testing runs the other way, so later children win.
     */
    public Vector children;
    /**
     * Starts at 0 and is assigned only in setFocusIndex, and only to an in-range enabled child.
     */
    private int focusIndex;
    /**
     * The last widget added is the top, and it alone receives input, ticks and painting.
     */
    private Vector overlays;
    /**
     * Key codes compared with the second handleKey argument to move focus backward and forward; 0
     * turns that direction off.
     */
    private int prevKey;
    private int nextKey;
    /**
     * parent receives onFocusChanged calls; handler receives dispatchEvent calls, including
     * bubbled keys and releases.
     */
    protected Widget parent;
    protected Widget handler;
    /**
     * When true, a key code 8 or a pointer release that nothing below handled is passed to
     * handler.
     */
    public boolean bubbles;
    /**
     * Child picked by the last pointer press; drags and the release go to it even after the
     * pointer leaves its bounds, and it is cleared on release.
     */
    private Widget activeChild;
    /**
     * Half the side of the box around the drag point that activeChild must touch to stay active; 2
     * gives a 4 by 4 box.
     */
    public byte moveStep;
    public boolean ready;
    /**
     * Shared zero-length arrays spare widgets that never use slots an allocation; setInt and
     * setObject swap in a private array before the first write.
     */
    private static int[] EMPTY_INTS = new int[0];
    private static Object[] EMPTY_OBJECTS = new Object[0];
    private int[] intSlots;
    private Object[] objectSlots;
    /**
     * Dirty area in this widget's own coordinates, with right and bottom exclusive; it counts as
     * empty when left equals right or top equals bottom, as after resetDirty.
     */
    public int dirtyLeft;
    public int dirtyTop;
    public int dirtyRight;
    public int dirtyBottom;

    /**
     * Every color starts at -1, so nothing is filled or outlined until a color is set.
     */
    public Widget() {
        this.width = defaultWidth;
        this.height = defaultHeight;
        this.focusBackgroundColor = -1;
        this.focusBorderColor = -1;
        this.backgroundColor = -1;
        this.borderColor = -1;
        this.visible = true;
        this.enabled = true;
        this.prevKey = 1;
        this.nextKey = 6;
        this.bubbles = false;
        this.moveStep = 2;
        this.ready = true;
        this.intSlots = EMPTY_INTS;
        this.objectSlots = EMPTY_OBJECTS;
    }

    public final void setBounds(final int n, final int n2, final int n3, final int n4) {
        this.setPosition(n, n2);
        this.setSize(n3, n4);
    }

    /**
     * Position is relative to the parent: paint translates by it, and pointer coordinates are
     * shifted by it before they reach this widget.
     */
    public final void setPosition(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * Overridable, and setBounds goes through it, so subclass overrides also see setBounds calls.
     */
    public void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight2() {
        return this.height;
    }

    /**
     * Null is ignored. Every change to the child list ends with refreshFocus, which re-clamps the
     * focus index and moves off a disabled or missing child when an enabled one follows.
     */
    public final void addChild(final Widget widget) {
        if (widget != null) {
            if (this.children == null) {
                this.children = new Vector();
            }
            this.children.addElement(widget);
            this.refreshFocus();
        }
    }

    /**
     * With no list yet, the index is ignored and the widget is appended; otherwise insertElementAt
     * shifts later children and throws if n is past the end.
     */
    public final void insertChild(final Widget widget, final int n) {
        if (widget != null) {
            if (this.children == null) {
                this.addChild(widget);
                return;
            }
            this.children.insertElementAt(widget, n);
            this.refreshFocus();
        }
    }

    public final void removeChild(final Widget obj) {
        if (obj != null && this.children != null) {
            this.children.removeElement(obj);
            this.refreshFocus();
        }
    }

    /**
     * An index at or past the child count appends instead of replacing.
     */
    public final void replaceChild(final Widget widget, final int n) {
        if (widget != null) {
            if (this.children != null && n < this.getChildCount()) {
                this.children.setElementAt(widget, n);
                this.refreshFocus();
            } else {
                this.addChild(widget);
            }
        }
    }

    public final void removeAllChildren() {
        if (this.children != null) {
            this.children.removeAllElements();
            this.refreshFocus();
        }
    }

    public final int getChildCount() {
        if (this.children == null) {
            return 0;
        }
        return this.children.size();
    }

    /**
     * Out-of-range indexes, negatives included, return null instead of throwing.
     */
    public final Widget getChild(final int n) {
        if (n < 0 || n >= this.getChildCount()) {
            return null;
        }
        return (Widget)this.children.elementAt(n);
    }

    /**
     * Returns -1 for a null argument, an empty list or a widget not in the list.
     */
    public final int indexOfChild(final Widget obj) {
        if (this.getChildCount()<=0 || obj == null) {
            return -1;
        }
        return this.children.indexOf(obj);
    }

    /**
     * Pushes the widget on top and focuses it; overlays already on the stack are not unfocused.
     */
    public void addOverlay(final Widget widget) {
        if (widget != null) {
            if (this.overlays == null) {
                this.overlays = new Vector(1);
            }
            this.overlays.addElement(widget);
            widget.setFocused(true);
        }
    }

    public void removeOverlay(final Widget obj) {
        if (obj != null) {
            this.overlays.removeElement(obj);
        }
    }

    public final void clearOverlays() {
        if (this.overlays != null) {
            this.overlays.removeAllElements();
        }
    }

    public final Widget getTopOverlay() {
        if (this.overlays != null && this.overlays.size() > 0) {
            return (Widget)this.overlays.lastElement();
        }
        return null;
    }

    public final int getOverlayCount() {
        if (this.overlays == null) {
            return 0;
        }
        return this.overlays.size();
    }

    public final Widget getOverlay(final int n) {
        if (this.overlays != null && n >= 0 && n < this.overlays.size()) {
            return (Widget)this.overlays.elementAt(n);
        }
        return null;
    }

    public final void setClipEnabled(final boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    /**
     * Scans upward from focusIndex + 1 for the first enabled child and returns -1 when none
     * remains. For example, with focusIndex 1, child 2 disabled and child 3 enabled, it returns 3.
     */
    public int findNextFocusable() {
        for (int i = this.focusIndex + 1; i < this.getChildCount(); ++i) {
            final Widget child;
            if ((child = this.getChild(i)) != null && child.enabled) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan downward from focusIndex - 1; returns -1 when the focused child is first or every
     * child before it is disabled.
     */
    public int findPrevFocusable() {
        for (int i = this.focusIndex - 1; i >= 0; --i) {
            final Widget child;
            if ((child = this.getChild(i)) != null && child.enabled) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An open overlay swallows every key, and true is returned whatever it did. Otherwise the
     * enabled focused child sees the key first. Example: focus on child 2 of 5, child 3 disabled,
     * nextKey unhandled by child 2: focus moves to 4 and true is returned; with no enabled child
     * after 2, refreshFocus runs and false is returned.
     */
    public boolean handleKey(final int n, final int n2) {
        Widget widget;
        if ((widget = this.getTopOverlay()) != null) {
            widget.setFocused(true);
            widget.handleKey(n, n2);
            return true;
        }
        boolean b = false;
        final int mFocusIndex = this.focusIndex;
        if (mFocusIndex >= 0 && mFocusIndex < this.getChildCount()) {
            final Widget child;
            if ((child = this.getChild(mFocusIndex)).enabled) {
                child.setFocused(true);
                b = child.handleKey(n, n2);
            }
            // Navigation runs when the key was not handled or when the child ended up unfocused.
            if (!child.focused || !b) {
                final Widget widget2 = this;
                if (n2 == this.prevKey && this.prevKey != 0) {
                    int index;
                    if ((index = this.findPrevFocusable()) != -1) {
                        widget2.setFocusIndex(index);
                    } else {
                        widget2.refreshFocus();
                    }
                    b = (index != -1);
                }
                else if (n2 == this.nextKey && this.nextKey != 0) {
                    int index = -1;
                    if ((index = this.findNextFocusable()) != -1) {
                        widget2.setFocusIndex(index);
                    } else {
                        widget2.refreshFocus();
                    }
                    b = (index != -1);
                }
            }
        }
        // Code 8 bubbles only when nothing else used the key, and the handler chain's answer is
        // returned.
        if (!b && n2 == 8 && this.bubbles && this.handler != null) {
            return this.handler.dispatchEvent(this, null);
        }
        return b;
    }

    /**
     * The press is shifted into the overlay's own coordinates, the same way pressAt shifts it for
     * children.
     */
    public boolean handlePointerPressed(final int n, final int n2) {
        Widget widget;
        if ((widget = this.getTopOverlay()) != null) {
            widget.handlePointerPressed(n - widget.posX, n2 - widget.posY);
            return true;
        }
        final boolean pressAt = this.pressAt(n, n2);
        return pressAt;
    }

    /**
     * Hit testing widens over four passes, using squares of side 0, 10, 20 and 30 centred on the
     * point, and each pass scans children from last to first, so an exact hit beats a near one.
     * Example: a press at (100,50) on a 20 by 20 child at (106,40) misses the first two passes and
     * hits on the third, with square (90,40,20,20).
     */
    public boolean pressAt(final int n, final int n2) {
        for (int i = 0; i <= 15; i += 5) {
            for (int j = this.getChildCount() - 1; j >= 0; --j) {
                final Widget child;
                if ((child = this.getChild(j)).enabled && child.visible && child.overlapsRect(n - i, n2 - i, i * 2, i * 2)) {
                    // The child gains focus and becomes active before it sees the press, so its
                    // own handler already finds itself focused and active.
                    this.focusChild(child);
                    (this.activeChild = child).setActive(true);
                    return child.handlePointerPressed(n - child.posX, n2 - child.posY);
                }
            }
        }
        return false;
    }

    public boolean handlePointerReleased(final int n, final int n2) {
        Widget widget;
        if ((widget = this.getTopOverlay()) != null) {
            // While an overlay is open, any press pending on a child is cancelled and the release
            // goes to the overlay.
            if (this.activeChild != null) {
                this.activeChild.setActive(false);
                this.activeChild = null;
            }
            widget.handlePointerReleased(n - widget.posX, n2 - widget.posY);
            return true;
        }
        final Widget widget2 = this;
        final Widget activeChild = this.activeChild;
        boolean handled = false;
        if (activeChild != null) {
            if (activeChild.enabled) {
                handled = activeChild.handlePointerReleased(n - activeChild.posX, n2 - activeChild.posY);
            }
            // The child is deactivated only after its release handler has run, so inside that
            // handler its own active flag is still set, which the bubbling test below relies on.
            activeChild.setActive(false);
        }
        widget2.activeChild = null;
        final boolean b = handled;
        // this.active is set by the parent's pressAt and cleared when a drag leaves this widget,
        // so a release bubbles only when the press began here and the last drag stayed on it.
        if (!handled && this.bubbles && this.handler != null && this.active) {
            return this.handler.dispatchEvent(this, null);
        }
        return b;
    }

    /**
     * Drags go to the widget picked by the last press, even outside its bounds; only its active
     * flag depends on whether it touches the box around the point.
     */
    public boolean handlePointerDragged(final int n, final int n2) {
        boolean b;
        Widget widget;
        if ((widget = this.getTopOverlay()) != null) {
            widget.handlePointerDragged(n - widget.posX, n2 - widget.posY);
            b = true;
        } else {
            final Widget widget2 = this;
            boolean handlePointerDragged = false;
            if (widget2.activeChild != null && widget2.activeChild.enabled) {
                if (!widget2.activeChild.overlapsRect(n - widget2.moveStep, n2 - widget2.moveStep, widget2.moveStep << 1, widget2.moveStep << 1)) {
                    widget2.activeChild.setActive(false);
                } else {
                    widget2.activeChild.setActive(true);
                }
                handlePointerDragged = widget2.activeChild.handlePointerDragged(n - widget2.activeChild.posX, n2 - widget2.activeChild.posY);
            }
            b = handlePointerDragged;
        }
        final boolean b2 = b;
        return b;
    }

    public final Widget getActiveChild() {
        return this.activeChild;
    }

    /**
     * Passing 0 for either code turns off key navigation in that direction.
     */
    public final void setNavigationKeys(final int n, final int n2) {
        this.prevKey = n;
        this.nextKey = n2;
    }

    /**
     * The index is clamped to the range 0 to count - 1, so -1 focuses the first child and 7 with
     * three children focuses the last. A disabled target changes nothing, and neither does an
     * empty list. onFocusChanged runs only when a different child gains focus.
     */
    public void setFocusIndex(final int index) {
        if (this.children != null) {
            int num = index;
            if (index < 0) {
                num = 0;
            }
            int mFocusIndex = num;
            if (num >= this.getChildCount()) {
                mFocusIndex = this.getChildCount() - 1;
            }
            if (mFocusIndex >= 0 && mFocusIndex < this.getChildCount()) {
                final Widget child;
                if ((child = this.getChild(mFocusIndex)).enabled) {
                    final Widget focusedChild;
                    if ((focusedChild = this.getFocusedChild()) != null) {
                        focusedChild.setFocused(false);
                    }
                    child.setFocused(true);
                    this.focusIndex = mFocusIndex;
                    if (focusedChild != child) {
                        this.onFocusChanged(focusedChild, child);
                    }
                }
            }
        }
    }

    /**
     * Passes the change up the parent chain; the check against this stops a widget that is its own
     * parent from recursing forever.
     */
    public void onFocusChanged(final Widget widget, final Widget widget2) {
        if (this.parent != null && this.parent != this) {
            this.parent.onFocusChanged(widget, widget2);
        }
    }

    /**
     * A widget not in the list gives -1, which setFocusIndex clamps to 0, so the first child is
     * focused instead.
     */
    public void focusChild(final Object o) {
        this.setFocusIndex(this.children != null ? this.children.indexOf(o) : -1);
    }

    /**
     * Re-applies the current index, clamped. If that leaves no focused enabled child, focus moves
     * to the next enabled child after the index; children before it are not searched.
     */
    public final void refreshFocus() {
        this.setFocusIndex(this.focusIndex);
        if ((this.getFocusedChild() == null || !this.getFocusedChild().enabled)) {
            final int nextFocusable;
            if ((nextFocusable = this.findNextFocusable()) != -1) {
                this.setFocusIndex(nextFocusable);
            }
        }
    }

    /**
     * Returns the child at focusIndex only while its focused flag is set, so after
     * setFocused(false) on this widget it returns null.
     */
    public Widget getFocusedChild() {
        final int mFocusIndex = this.focusIndex;
        if (this.children != null && mFocusIndex >= 0 && mFocusIndex < this.getChildCount()) {
            final Widget child;
            if ((child = this.getChild(mFocusIndex)).focused) {
                return child;
            }
            return null;
        } else {
            return null;
        }
    }

    public final int getFocusIndex() {
        return this.focusIndex;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    /**
     * Repaint is requested only on a real change, and only if a focus color has a nonzero top
     * byte: the default -1 marks the whole bounds dirty, while 0x00FF0000 and 0x000000FF together
     * would not.
     */
    public void setActive(final boolean b) {
        if (this.active != b) {
            this.active = b;
            int n =  ((this.focusBorderColor & 0xFF000000) == 0x0 && (this.focusBackgroundColor & 0xFF000000) == 0x0) ? 0 : 1;
            if (n != 0) {
                this.addDirty(0, 0, this.width, this.height);
            }
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * A disabled widget ignores the call. An enabled one passes the flag to its child at
     * focusIndex, and so on down, so focusing a container also focuses its whole focus path.
     */
    public void setFocused(final boolean focused) {
        if (this.enabled) {
            this.focused = focused;
            if (this.children != null && this.focusIndex >= 0 && this.focusIndex < this.getChildCount()) {
                final Widget child;
                if ((child = this.getChild(this.focusIndex)) != null) {
                    child.setFocused(focused);
                }
            }
        }
    }

    public void setHandler(final Widget handler) {
        this.handler = handler;
    }

    /**
     * hide, show and tick reach only the top overlay, not the overlays beneath it, then every
     * child from last to first.
     */
    public void hide() {
        final Widget topOverlay;
        if ((topOverlay = this.getTopOverlay()) != null) {
            topOverlay.hide();
        }
        for (int i = this.getChildCount() - 1; i >= 0; --i) {
            this.getChild(i).hide();
        }
    }

    public void show() {
        final Widget topOverlay;
        if ((topOverlay = this.getTopOverlay()) != null) {
            topOverlay.show();
        }
        for (int i = this.getChildCount() - 1; i >= 0; --i) {
            this.getChild(i).show();
        }
    }

    public void tick() {
        final Widget topOverlay;
        if ((topOverlay = this.getTopOverlay()) != null) {
            topOverlay.tick();
        }
        for (int i = this.getChildCount() - 1; i >= 0; --i) {
            this.getChild(i).tick();
        }
    }

    /**
     * Order: clip to own bounds in parent coordinates if enabled, translate to own origin, fill,
     * focus ring, children, border and top overlay, then undo the translation and restore the
     * saved clip. Children and the overlay therefore paint in this widget's coordinates, matching
     * the shifts applied to pointer events.
     */
    public void paint(final Graphics graphics) {
        if (!this.visible) {
            return;
        }
        final int posX = this.posX;
        final int posY = this.posY;
        final boolean clipEnabled = this.clipEnabled;
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        int n4 = 0;
        if (clipEnabled) {
            n = graphics.getClipX();
            n2 = graphics.getClipY();
            n3 = graphics.getClipWidth();
            n4 = graphics.getClipHeight();
            // clipRect only narrows the existing clip, which is why the old clip is saved first
            // and put back with setClip.
            graphics.clipRect(posX, posY, this.getWidth(), this.getHeight2());
        }
        graphics.translate(posX, posY);
        this.paintContent(graphics);
        // The focus ring is drawn before the children, so they paint over it, while the plain
        // border is drawn after them.
        if (this.focused && this.focusBorderColor >= 0) {
            graphics.setColor(this.focusBorderColor);
            if (this.cornerRadius > 0) {
                // In MIDP, drawRect and drawRoundRect cover width + 1 pixels, so width - 1 keeps
                // the outer line inside the bounds, and the second shape sits one pixel further in
                // to make the ring two pixels thick.
                graphics.drawRoundRect(0, 0, this.width - 1, this.height - 1, this.cornerRadius, this.cornerRadius);
                graphics.drawRoundRect(1, 1, this.width - 3, this.height - 3, this.cornerRadius, this.cornerRadius);
            } else {
                graphics.drawRect(0, 0, this.width - 1, this.height - 1);
                graphics.drawRect(1, 1, this.width - 3, this.height - 3);
            }
        }
        this.paintChildren(graphics);
        this.paintBorderAndOverlay(graphics);
        graphics.translate(-posX, -posY);
        if (clipEnabled) {
            graphics.setClip(n, n2, n3, n4);
        }
    }

    /**
     * Overridable content step: fill first, then leave textColor as the current color for whatever
     * is drawn afterwards.
     */
    public void paintContent(final Graphics graphics) {
        this.paintFill(graphics);
        this.applyTextColor(graphics);
    }

    public void paintBorderAndOverlay(final Graphics graphics) {
        if (this.borderColor >= 0) {
            graphics.setColor(this.borderColor);
            if (this.cornerRadius > 0) {
                graphics.drawRoundRect(0, 0, this.width - 1, this.height - 1, this.cornerRadius, this.cornerRadius);
            } else {
                graphics.drawRect(0, 0, this.width - 1, this.height - 1);
            }
        }
        final Widget topOverlay;
        if ((topOverlay = this.getTopOverlay()) != null) {
            topOverlay.paint(graphics);
        }
    }

    public void paintChildren(final Graphics graphics) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            this.getChild(i).paint(graphics);
        }
    }

    public void applyTextColor(final Graphics graphics) {
        if (this.textColor >= 0) {
            graphics.setColor(this.textColor);
        }
    }

    /**
     * Exactly one fill is drawn: the focus background when the widget is focused and that color is
     * set, otherwise the plain background if it is set.
     */
    public void paintFill(final Graphics graphics) {
        final Widget widget = this;
        boolean mFocused = false;
        if (widget.focused != false) {
            if (this.focusBackgroundColor >= 0) {
                mFocused=true;
            }
            else{
                mFocused=false;
            }
        }
        if (mFocused == false) {
            if (this.backgroundColor >= 0) {
                graphics.setColor(this.backgroundColor);
                if (this.cornerRadius > 0) {
                    graphics.fillRoundRect(0, 0, this.width, this.height, this.cornerRadius, this.cornerRadius);
                } else {
                    graphics.fillRect(0, 0, this.width, this.height);
                }
            }
        }
        Widget widget2 = this;
        if (widget2.focused != false) {
            if (this.focusBackgroundColor >= 0) {
                graphics.setColor(this.focusBackgroundColor);
                if (this.cornerRadius > 0) {
                    graphics.fillRoundRect(0, 0, this.width, this.height, this.cornerRadius, this.cornerRadius);
                } else {
                    graphics.fillRect(0, 0, this.width, this.height);
                }
            }
        }
    }

    /**
     * Compares against this widget's bounds in its parent's coordinates, the space that pressAt
     * and drag handling pass in.
     */
    public final boolean overlapsRect(final int n, final int n2, final int n3, final int n4) {
        return rectsOverlap(this.posX, this.posY, this.width, this.height, n, n2, n3, n4);
    }

    /**
     * The comparisons are strict, so rectangles that only share an edge do not overlap:
     * (0,0,10,10) against (10,0,5,5) fails 0 + 10 > 10. A zero-size rectangle counts only if its
     * point lies strictly inside the other rectangle's left and top edges and before its right and
     * bottom edges.
     */
    public static boolean rectsOverlap(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        return n + n3 > n5 && n2 + n4 > n6 && n5 + n7 > n && n6 + n8 > n2;
    }

    /**
     * Walks up the handler chain and returns true whenever a handler exists, whatever that handler
     * returned; only the end of the chain returns false.
     */
    public boolean dispatchEvent(final Object o, final Widget widget) {
        if (this.handler != null) {
            this.handler.dispatchEvent(o, widget);
            return true;
        }
        return false;
    }

    /**
     * Default for numbered events: reports that nothing was handled.
     */
    public boolean onEvent(final int n, final Object o) {
        return false;
    }

    /**
     * Reads past the end of the array give 0 instead of throwing.
     */
    public final int getInt(final int n) {
        if (n < this.intSlots.length) {
            return this.intSlots[n];
        }
        return 0;
    }

    /**
     * Grows the array to n + 4 entries and copies the old values, so setInt(5, x) on a fresh
     * widget allocates nine ints and leaves slots 0 to 4 at 0.
     */
    public final void setInt(final int n, final int n2) {
        if (n >= this.intSlots.length) {
            final int[] intSlots = new int[n + 4];
            System.arraycopy(this.intSlots, 0, intSlots, 0, this.intSlots.length);
            this.intSlots = intSlots;
        }
        this.intSlots[n] = n2;
    }

    // The long always lives in slots 0 and 1.
    public final long getLong(final int n) {
        // Slot 0 holds the low 32 bits and slot 1 the high bits, each masked so that a negative
        // int does not sign-extend over the other half; n is not used.
        if (1 < this.intSlots.length) {
            return ((long)this.intSlots[0] & 0xFFFFFFFFL) | ((long)this.intSlots[1] & 0xFFFFFFFFL) << 32;
        }
        return 0L;
    }

    public final void setLong(final int n, final long n2) {
        final int n3 = (int)n2;
        // The unsigned shift splits the value, so 0x100000002L gives low 2 and high 1; storing it
        // overwrites whatever setInt had put in slots 0 and 1.
        final int n4 = (int)(n2 >>> 32);
        this.setInt(0, n3);
        this.setInt(1, n4);
    }

    // The object always lives in slot 0.
    public final Object getObject(final int n) {
        if (0 < this.objectSlots.length) {
            return this.objectSlots[0];
        }
        return null;
    }

    public final void setObject(final int n, final Object o) {
        // The first store replaces the shared empty array with a private array of four entries.
        if (0 >= this.objectSlots.length) {
            final Object[] objectSlots = new Object[4];
            System.arraycopy(this.objectSlots, 0, objectSlots, 0, this.objectSlots.length);
            this.objectSlots = objectSlots;
        }
        this.objectSlots[0] = o;
    }

    public final void resetDirty() {
        this.dirtyLeft = (this.dirtyTop = (this.dirtyRight = (this.dirtyBottom = 0)));
    }

    /**
     * Shifts a child's dirty area into this widget's coordinates by the child's position, then
     * clears it on the child; addDirty's size check drops an empty area.
     */
    public final void mergeDirtyFrom(final Widget widget) {
        if (widget != null) {
            this.addDirty(widget.posX + widget.dirtyLeft, widget.posY + widget.dirtyTop, widget.dirtyRight - widget.dirtyLeft, widget.dirtyBottom - widget.dirtyTop);
            widget.resetDirty();
        }
    }

    /**
     * Takes a position and a size and stores edges. A non-positive size is ignored, an empty area
     * is replaced, and otherwise the union is kept: (0,0)-(10,10) plus addDirty(5,5,10,10) becomes
     * (0,0)-(15,15).
     */
    public final void addDirty(final int n, final int n2, final int n3, final int n4) {
        if (n3 <= 0 || n4 <= 0) {
            return;
        }
        if (this.dirtyLeft == this.dirtyRight || this.dirtyTop == this.dirtyBottom) {
            this.dirtyLeft = n;
            this.dirtyTop = n2;
            this.dirtyRight = n + n3;
            this.dirtyBottom = n2 + n4;
            return;
        }
        final int n5 = n + n3;
        final int n6 = n2 + n4;
        this.dirtyLeft = Math.min(n, this.dirtyLeft);
        this.dirtyTop = Math.min(n2, this.dirtyTop);
        this.dirtyRight = Math.max(n5, this.dirtyRight);
        this.dirtyBottom = Math.max(n6, this.dirtyBottom);
    }
}
