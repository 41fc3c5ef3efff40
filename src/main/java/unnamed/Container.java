/*
 * A scrollable ItemPanel: scrollOffset hides that many pixels of content above the view, so
 * painting shifts children up and pressAt shifts presses down by the same amount. Number keys,
 * UP/DOWN game actions, presses on the bar or arrow zones, and drag velocity applied in tick all
 * end in setScrollOffset. setScrollOffset floors the offset at zero and calls onOffsetChanged for
 * subclasses. setSize derives the bar column from the new size and content area. paintContent
 * clips and translates around paintItems, then draws either a proportional bar or, when barWidth
 * is zero, up/down arrow triangles.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Container extends ItemPanel
{
    /**
     * 滚动条起始横坐标，相对于容器的左上角坐标。
     */
    private int barX;
    /**
     * 滚动条起始纵坐标，相对于容器的左上角坐标。
     */
    private int barY;
    /**
     * 滚动条项目的宽度。
     */
    public int barWidth = 5; 
    /**
     * 滚动条项目的高度。
     */
    private int barHeight2;
    /**
     * Total height of the laid-out content in pixels. Most scroll paths clamp against
     * contentLength minus the view height, but setScrollOffset itself only floors at zero.
     */
    public int contentLength;
    /**
     * Pixels of content hidden above the view. Change it through setScrollOffset so the repaint
     * flag and onOffsetChanged follow.
     */
    public int scrollOffset;
    /**
     * scrollOffset在每次按上下方向键时变化的数值。
     */
    int scrollStep;
    /**
     * Gates only the 1/4/3/6 number keys in handleKey; UP/DOWN, pointer and drag scrolling ignore
     * it.
     */
    private boolean scrollEnabled;
    /**
     * 如果值为true，则不显示滚动条，但是也可以滚动内容。
     */
    public boolean hidden;

    // 下面的属性用来实现拖动时的滚动效果。

    private boolean dragActive;
    private boolean flingActive;
    private int minStep;
    /**
     * 拖动产生的滚动速度，每次tick时衰减。
     */
    private int velocity;
    private int maxVelocity;
    private int friction;
    private long lastTickTime;

    /**
     * 上一次拖动事件的纵坐标，0表示没有在拖动。
     */
    private int dragStartY;

    {
        dragActive = false;
        flingActive = false;
        
        // Arrow keys move 20 pixels by default; UiMetrics replaces this with one row height.
        scrollStep = 20;
        scrollEnabled = true;
        
        minStep = 1;
        maxVelocity = 1000;
        friction = 1000;
        lastTickTime = 0;
    }

    /**
     * 返回滚动条所在一列扣除宽度的没有被遮蔽部分的宽度。
     */
    public final int getViewWidth()
    {
        // The content width minus the bar width when the bar is shown.
        return contentWidth - getBarWidthIfVisible();
    }

    /**
     * Calls setSize with the current width and height so barX, barY and barHeight2 get values
     * before first use.
     */
    public Container()
    {
        paddingY = 2;
        paddingX = 5;
        setItemSize(0, 0);
        setSize(width, height);
    }
    
    /**
     * Places the bar barWidth + 2 pixels in from the right edge, spanning the content area's top
     * and height as left by super.setSize. For example w = 100 with barWidth 5 gives barX = 93.
     * barHeight2 also serves as the view height in the scrollability tests.
     */
    public final void setSize(int w, int h)
    {
        super.setSize(w, h);
        barX = w - barWidth - 2;
        barY = contentY;
        barHeight2 = contentHeight;
    }

    /**
     * 设置容器具体显示区域与能显示完全内容的高度之间的偏移值，负值按0处理。
     * @param i 偏移值。
     */
    public final void setScrollOffset(int i)
    {
        // Only negatives are corrected here; keeping the offset below contentLength minus the view
        // height is the caller's job.
        if (i < 0) i = 0;
        // Only a real change clears the view's repaint-pending flag, while onOffsetChanged runs
        // even when the offset is unchanged.
        if(scrollOffset != i){
            GameView.getInstance().clearRepaintPending();
        }
        scrollOffset = i;
        onOffsetChanged();
    }

    /**
     * 获得滚动条的宽度，如果滚动条不可见，则返回0。
     */
    public final int getBarWidthIfVisible()
    {
        return (isScrollable() && !hidden) ? barWidth : 0;
    }

    /**
     * The panel's own key handling wins first. Then 1 pages up one view height, 4 pages down one,
     * 3 jumps to the top and 6 to the bottom. Any other key falls through to handleGameKey.
     */
    public boolean handleKey(int keyCode, int gameAction)
    {
        if (super.handleKey(keyCode, gameAction)) return true;

        if (isScrollable() && scrollEnabled)
        {
            boolean processed = false;
            if (keyCode == Canvas.KEY_NUM1)
            {
                processed = true;
                // For example offset 50 with contentHeight 80 gives -30, which is clamped to 0.
                setScrollOffset((scrollOffset - contentHeight < 0) ? 0 : (scrollOffset - contentHeight));
            }
            else if (keyCode == Canvas.KEY_NUM4)
            {
                processed = true;
                // Clamps to the last full page: contentLength 300, contentHeight 80 and offset 200
                // give 280 > 220, so the offset becomes 220.
                setScrollOffset((scrollOffset + contentHeight > contentLength - contentHeight) ? (contentLength - contentHeight)
                        : (scrollOffset + contentHeight));
            }
            else if (keyCode == Canvas.KEY_NUM3)
            {
                processed = true;
                setScrollOffset(0);
            }
            else if (keyCode == Canvas.KEY_NUM6)
            {
                processed = true;
                // If the content is shorter than the view this is negative, and setScrollOffset
                // floors it to 0.
                setScrollOffset(contentLength - contentHeight);
            }
            if (processed) return true;
        }
        return handleGameKey(keyCode, gameAction);
    }

    /**
     * UP/DOWN move by scrollStep and report handled only when movement was possible, so at either
     * end the key is left to the caller. Every other action returns false.
     */
    public boolean handleGameKey(int keyCode, int gameAction)
    {
        boolean handled = false;
        switch (gameAction)
        {
        case Canvas.UP:
            if (isScrollable() && scrollOffset > 0)
            {
                handled = true;
                int newOffset = scrollOffset - scrollStep;
                if (newOffset < 0) newOffset = 0;
                setScrollOffset(newOffset);
            }
            return handled;

        case Canvas.DOWN:
            if (isScrollable() && scrollOffset + contentHeight < contentLength)
            {
                handled = true;
                int newOffset = scrollOffset + scrollStep;
                // Clamps at the bottom: contentLength 300, contentHeight 80, offset 210 and step
                // 20 give 230 + 80 > 300, so the offset becomes 220.
                if (newOffset + contentHeight > contentLength)
                    newOffset = contentLength - contentHeight;
                setScrollOffset(newOffset);
            }
            return handled;
        }
        return false;
    }

    /**
     * Subclass can overrides this method to synchronize sub items when
     * scrollOffset changed.
     */
    public void onOffsetChanged()
    {
        ;
    }

    /**
     * True when the view (barHeight2) is shorter than the content, and also for any positive
     * offset even if the content now fits, so a leftover offset can still be scrolled back.
     */
    public final boolean isScrollable()
    {
        return (scrollOffset > 0 || barHeight2 < contentLength);
    }

    /**
     * Pointer handling applies only when no overlay is shown. A press on the bar maps to an offset
     * and returns true without reaching the superclass. With no bar, presses on the arrow zones
     * page by 30 pixels and still fall through to the superclass.
     */
    public boolean handlePointerPressed(int x, int y)
    {
        // A press starts a fresh gesture, so the first drag event afterwards records a position
        // without producing velocity.
        dragStartY = 0;
        if (getOverlayCount()==0 && isScrollable())
        {
            if (barWidth > 0)
            {
                // The hit area is the bar column widened 8 pixels to the left and 6 to the right
                // (barWidth + 14 wide), tested against the press point.
                if (rectsOverlap(barX - 8 , barY, barWidth + 14, barHeight2,
                        x, y,  0, 0))
                {
                    int newIndex;

                    // Thumb length is the view's share of the content, rounded up: barHeight2 100
                    // and contentLength 400 give 25.
                    int barHeight = (barHeight2 * barHeight2 + contentLength - 1) / contentLength;
                    // Centres the thumb on the press point. Continuing the example, y = barY + 62
                    // gives thumbY 50, so newIndex = 400 * 50 / 100 = 200, within the 300 maximum.
                    int thumbY = (y - barY - barHeight / 2);
                    if ((newIndex = contentLength * thumbY / barHeight2) > contentLength - barHeight2)
                    {
                        newIndex = contentLength - barHeight2;
                    }
                    setScrollOffset(newIndex < 0 ? 0 : newIndex);
                    return true;
                }
            }
            else
            {
                // Without a bar, 18x8 zones centred at the top and bottom edges match the arrow
                // triangles drawn in paintContent.
                int xCenter = (width / 2);
                if (scrollOffset > 0 && rectsOverlap(xCenter - 9 ,  0, 18, 8,
                        x, y, 0, 0))
                {
                    scrollByPage(true);
                }
                if (scrollOffset + barHeight2 < contentLength && rectsOverlap(xCenter - 9, height - 8, 18, 8,
                        x, y,  0, 0))
                {
                    scrollByPage(false);
                }
            }

            
        }
        return super.handlePointerPressed(x, y);
    }

    /**
     * Dragging over the bar repeats the press mapping. Elsewhere, the change from the previous
     * drag y becomes velocity, positive when the finger moves up, and tick applies it. A previous
     * y of 0 counts as no previous point.
     */
    public final boolean handlePointerDragged(int x, int y)
    {
        if( getOverlayCount()==0 && isScrollable() && barWidth > 0 &&
             rectsOverlap(barX - 8 , barY, barWidth + 14, barHeight2,
                     x, y,  0, 0)){
            handlePointerPressed(x, y);
            return true;
        }
        if (dragStartY > 0)
        {
            velocity = dragStartY - y;
        }
        dragStartY = y;
        return true;
    }

    /**
     * Clears only the reference point and keeps velocity, so tick goes on coasting after release.
     */
    public final boolean handlePointerReleased(int x, int y)
    {    
        dragStartY = 0;
        return true;
    }

    /**
     * Applies velocity once per tick, clamped to between 0 and contentLength minus contentHeight,
     * then keeps 70% of it. Integer division ends the motion, for example 3, then 2, then 1, then
     * 0, and negatives truncate toward zero the same way.
     */
    public void tick()
    {
        super.tick();
        if (velocity != 0)
        {
            int oldOffset = scrollOffset + velocity;
            if (oldOffset < 0)
                oldOffset = 0;
            else if (oldOffset > contentLength - contentHeight)
                oldOffset = contentLength - contentHeight;
            setScrollOffset(oldOffset);
            velocity = velocity * 7 / 10;
        }
    }

    /**
     * Moves a fixed 30 pixels whatever the view height, clamped to between 0 and contentLength
     * minus barHeight2.
     */
    private void scrollByPage(boolean up)
    {
        int oldOffset;
        int step = up ? -30 : 30;

        if ((oldOffset = scrollOffset + step) > contentLength - barHeight2)
        {
            oldOffset = contentLength - barHeight2;
        }
        setScrollOffset(oldOffset < 0 ? 0 : oldOffset);
    }

    /**
     * Converts a view y into content coordinates by adding scrollOffset, matching the upward
     * translate in paintContent.
     */
    public final boolean pressAt(int x, int y)
    {
        return super.pressAt(x, y + scrollOffset);
    }

    /**
     * Left empty; children are drawn through paintItems inside paintContent's clip and
     * translation.
     */
    public final void paintChildren(Graphics v)
    {
    }

    public void paintContent(Graphics v)
    {
        super.paintContent(v);

        boolean b;
        int value;
        if ((b = isScrollable()) == true)
        {
            value = scrollOffset;
            // Saves the current clip so it can be restored after the scrolled items are drawn,
            // since clipRect only narrows the clip.
            int oldX = v.getClipX();
            int oldY = v.getClipY();
            int oldV = v.getClipWidth();
            int oldU = v.getClipHeight();
            if (b)
            {
                // Limits item drawing to the content rectangle, view width plus 4 pixels wide,
                // then shifts everything up by the offset.
                v.clipRect(this.contentX, contentY, getViewWidth() + 4,
                        contentHeight);

                v.translate(0, -value);
            }

            paintItems(v);

            if (b)
            {
                // Undoes the translate before restoring the clip, so the bar below is drawn in
                // unscrolled coordinates.
                v.translate(0, value);
                v.setClip(oldX, oldY, oldV, oldU);
            }
        }
        else
        {
            paintItems(v);
        }

        Graphics gfx = v;
        Container self = this;

        if (isScrollable() && !self.hidden)
        {
            if (self.barWidth > 0)
            {
                ArrayUtil.drawScrollBar(gfx, self.barX, self.barY, self.barWidth,
                        self.barHeight2, self.scrollOffset, self.contentLength);
            }
            else
            {
                // Draws four-row triangles: one pointing up near the top when content lies above,
                // and one pointing down near the bottom when more lies below.
                int xCenter = (self.width / 2);
                gfx.setColor(0x02B0FD);
                if (self.scrollOffset > 0)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        gfx.drawLine(xCenter - i, 2 + i, xCenter + i, 2 + i);
                    }
                }
                if (self.scrollOffset + self.barHeight2 < self.contentLength)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        gfx.drawLine(xCenter - i, self.height - i - 3, xCenter
                                + i, self.height - i - 3);
                    }
                }
            }
        }
    }

    /**
     * Paints children in index order, so later children draw over earlier ones.
     */
    public void paintItems(Graphics v)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            getChild(i).paint(v);
        }
    }
}
