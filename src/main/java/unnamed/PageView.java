/*
 * Lays out a tree of page nodes into rectangles, paints them inside a scrolled viewport with a
 * vertical scrollbar, and moves focus among the focusable nodes by key or tap. layoutAndPaint is
 * the entry point: when a layout is requested it clears the holder's item and fold lists, then
 * walks the tree from state.parent through layoutNode, layoutLeaf, layoutText and layoutFold,
 * giving every node a view rectangle in content coordinates. It then restores or picks the focused
 * item and paints through paintNode, shifting each rectangle by origin. The navigation methods
 * (scrollDown/Up, stepDown/Up, pageDown/Up, scrollToTop/Bottom, handleClick) read the state.items
 * order and the views from the last layout, and update state.listener, state.selected and scrollY.
 * They return false until a layout has stored state; scrolling down makes scrollY more negative.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 页面视图类 - 负责页面的布局和显示
 * 
 * 功能概述：
 * 1. 页面布局和排版
 * 2. 各种节点类型的渲染（文本、图片、表单等）
 * 3. 滚动条显示和处理
 * 4. 焦点导航和交互
 * 5. 折叠节点的展开状态管理
 */
public final class PageView {
	//显示区域
    private Rect bounds;
    //高
    private short viewHeight;
    //宽
    private short viewWidth;
    //内容高度
    private int contentHeight;
    /**
     * Copied from state.enabled at the start of every layout and read by layoutNode when it
     * reaches a leaf.
     */
    private boolean keepFocus;
    /**
     * Carries state.dirty (whether an item holds focus) across a layout: it is read before
     * layoutNode runs and written back after it.
     */
    private boolean ready;

    //是否高亮选中项
    private boolean highlightEnabled;
    //颜色设置
    private int borderColor;
    /**
     * Colour for frames, lines and plain text; setFontSize replaces it along with the font size.
     */
    private int lineColor;
    private int selectionColor;
    /**
     * Colour of text drawn on top of a selectionColor highlight, and of the inner ring around a
     * focused image or fold icon.
     */
    private int selectionTextColor;
    //文字字体大小
    private int fontSize;
    /**
     * Colour for link-style text and for the outer ring around a focused fold icon.
     */
    private int textColor;
    /**
     * Holder whose items (focusable nodes in tree order), children (fold nodes), listener (focused
     * node) and selected (its index in items) all methods share. It stays null until the first
     * layoutAndPaint call with needLayout set.
     */
    private ResourceHolder state;//标签页资源持有
    /**
     * Set by setFontSize when the size really changes. The next layout uses it once to rescale
     * scrollY and then clears it.
     */
    private boolean fontChanged;
    /**
     * Content height from before the font change; it is the divisor when scrollY is rescaled after
     * the relayout.
     */
    private int lastContentHeight;
    //坐标偏移量
    private short scrollX;
    /**
     * Vertical scroll offset: 0 shows the top of the content, and each downward scroll subtracts
     * lineHeight, so the value is 0 or negative in normal use.
     */
    private short scrollY;
    //文字字体
    private static Font defaultFont;
    //文字行高
    private static short lineHeight = (short)((defaultFont = Font.getDefaultFont()).getHeight() + 4);
    /**
     * Visible window in content coordinates, rebuilt on every paint; paintNode skips any node
     * whose view lies fully outside it.
     */
    private Rect clipRect;
    /**
     * Offset added to a content-coordinate rectangle to get screen coordinates: column is scrollX
     * + bounds.left and row is scrollY + bounds.top.
     */
    private Point origin;
    //下拉列表背景色
    private int backgroundColor;

    //滚动条颜色
    private int scrollbarColor=0x4CB6F2;
    /**
     * Colour of the two thin track lines on either side of the scrollbar thumb.
     */
    private int scrollbarTrackColor=0xCCCCCC;
    //是否展示滚动条
    private boolean showScrollbar;
    //是否显示图片
    private boolean showImages;

    /**
     * Placeholder icon for images still loading. It is fetched from the common resource package on
     * first use and cached here.
     */
    private Image loadingImage;

    /**
     * Only stored and returned by setEnabled/isEnabled; nothing else in this class reads it.
     */
    private boolean enabled;

    /**
     * Set from outside together with pendingScroll. The next layout gives focus to
     * items[selectedIndex]; -1 or an out-of-range value clears focus, and the default pick then
     * takes over.
     */
    public int selectedIndex;  // 当前选中的节点索引
    /**
     * One Integer per fold node, in state.children order, where nonzero means expanded. It is
     * applied only when its size equals the new fold count and selectedIndex is valid.
     */
    public Vector checkedStates; // 存储折叠节点的展开状态
    /**
     * When non-null, the next layout consumes it and sets it back to null: column becomes scrollX
     * and row becomes scrollY, but only on the valid-selectedIndex path.
     */
    public Point pendingScroll; // 存储待设置的滚动位置
    /**
     * Output of findNextNode/findNodeAfter: how many positions in state.items lie between the
     * start index and the node returned, including skipped collapsed-fold items.
     */
    private int downStep;
    /**
     * Output of findPreviousNode/findNodeBefore, counting positions backwards in the same way as
     * downStep.
     */
    private int upStep;
    private int depth;
    /**
     * Read cursor into the text being wrapped. layoutText resets it to 0, and each successful
     * wrapText call moves it past the characters it emitted.
     */
    private int textOffset;
    /**
     * Characters not yet emitted by wrapText for the current text; it caps the estimate so a line
     * never reads past the end.
     */
    private int remainingChars;

    //滚动条滑块坐标
    private int scrollbarY;
    /**
     * Thumb height from the most recent paintScrollbar call. The dropdown scrollbar painted by
     * drawList also writes scrollbarY and scrollbarHeight.
     */
    private int scrollbarHeight;
    /**
     * This class only ever sets it to true, when a tap in handleClick lands on the item that
     * already has focus.
     */
    public boolean alreadySelected;

    /**
     * Result of the last handleClick scan: whether some focusable item's rectangle contained the
     * tap.
     */
    private boolean hit;
    /**
     * Item found by the last handleClick scan, or null when the tap hit no item.
     */
    private TreeNode hitNode;

    /** 构造函数 */
    public PageView(short left, short top, short width, short height) {
        // Every field gets a fixed default before setBounds runs, so a view built here has no
        // state and no content until layoutAndPaint is called with needLayout.
        this.bounds = new Rect();
        this.viewHeight = 0;
        this.viewWidth = 0;
        this.contentHeight = 0;
        this.keepFocus = true;
        this.ready = false;
        this.highlightEnabled = true;
        this.fontSize = 0;
        this.textColor = 0x0000FF;
        this.borderColor = 0x800000;
        this.lineColor = 0x000000;
        this.selectionColor = 0x0000FF;
        this.selectionTextColor = 0xFFFFFF;
        this.state = null;
        this.fontChanged = false;
        this.lastContentHeight = 0;
        this.scrollX = 0;
        this.scrollY = 0;
        this.clipRect = new Rect();
        this.origin = new Point();
        this.backgroundColor = 0xE0E8EB;
        this.showImages = true;
        this.showScrollbar = true;
        this.loadingImage = null;
        this.enabled = false;

        // -1 together with a null pendingScroll means no saved focus, so the first layout picks
        // focus on its own.
        selectedIndex = -1;  // 初始化为未选中状态
        checkedStates = null;  // 初始化为null
        pendingScroll = null;  // 初始化为null
        downStep = 1;
        upStep = 1;
        depth=0;
        scrollbarY=0;
        scrollbarHeight=0;


        // setBounds runs last because it reads showScrollbar, which must already be true so that a
        // 4-pixel strip is reserved for the scrollbar.
        this.setBounds(left, top, width, height);
    }

    /**
     * 设置页面显示区域
     * @param left 左边界
     * @param top 上边界
     * @param width 宽度
     * @param height 高度
     */
    public final void setBounds(short left, short top, short width, short height) {
        // Negative coordinates or sizes throw IllegalArgumentException before any field changes.
        if(left < 0 || top < 0 || height < 0 || width < 0) {//检查参数合法性
            throw new IllegalArgumentException();
        }


        // The rectangle is inset 1 pixel on each side. For example, left 0, top 0, width 240,
        // height 320 gives left 1, top 1, right 239 and bottom 319. The scrollbar strip then makes
        // right 235, so viewWidth is 234 and viewHeight is 318.
        this.bounds.left = (short)(left + 1	);
        this.bounds.top = (short)(top + 1);
        this.bounds.right = (short)(this.bounds.left + width - 1 - 1);
        this.bounds.bottom = (short)(this.bounds.top + height - 1 - 1);
        if(this.showScrollbar) {
            bounds.right -= 4;
        }
        this.viewHeight = (short)(this.bounds.bottom - this.bounds.top);
        this.viewWidth = (short)(this.bounds.right - this.bounds.left);
    }

    /**
     * 设置滚动位置
     * @param x 水平滚动距离
     * @param y 垂直滚动距离
     */
    public final void setScrollPosition(short x, short y) {
        // Values are stored as given, without clamping to the content height. The next paint uses
        // them directly.
        this.scrollX = x;
        this.scrollY = y;
    }

    /**
     * 获取当前滚动位置
     * @return 滚动位置
     */
    public final Point getScrollPosition() {
        // Returns a new Point on each call, so changing it does not move the view.
        return new Point(this.scrollX, this.scrollY);
    }

    /**
     * 设置背景颜色
     * @param color RGB颜色值
     */
    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * 设置是否显示图片
     * @param display 是否显示
     */
    public final void setShowImages(boolean display) {
        this.showImages = display;
    }

    /**
     * 获取图片显示状态
     * @return 是否显示图片
     */
    public final boolean isShowImages() {
        return this.showImages;
    }

    /**
     * 设置字体大小和线条颜色
     * @param size 字体大小
     * @param lineColor 线条颜色
     */
    public final void setFontSize(int size, int lineColor) {
        // Only a real size change triggers rescaling. The old content height is kept so the next
        // layout can scale scrollY by new height / old height.
        if (size != this.fontSize) {
            this.fontChanged = true;
            this.lastContentHeight = this.contentHeight;
        }

        this.fontSize = size;
        this.lineColor = lineColor;

        // defaultFont and lineHeight are static, so every PageView shares them. lineHeight is the
        // font height plus 4 (a 16-pixel font gives a 20-pixel step) and is the unit for scrolling
        // and for the fold header's minimum height.
        defaultFont = Font.getFont(defaultFont.getFace(), defaultFont.getStyle(), size);
        lineHeight = (short)(defaultFont.getHeight() + 4);
    }

    /**
     * 获取当前字体大小
     * @return 字体大小
     */
    public final int getFontSize() {
        return this.fontSize;
    }

    /**
     * 设置文本和边框颜色
     * @param textColor 文本颜色
     * @param borderColor 边框颜色
     */
    public final void setTextAndBorderColor(int textColor, int borderColor
    ) {
        this.textColor = textColor;
        this.borderColor = borderColor;
    }

    /**
     * 设置选中区域的颜色
     * @param selectionColor 选中背景色
     * @param selectionTextColor 选中文本色
     */
    public final void setSelectionColors(int selectionColor, int selectionTextColor
    ) {
        this.selectionColor = selectionColor;
        this.selectionTextColor = selectionTextColor;
    }

    /**
     * 设置是否显示滚动条
     * @param showScrollbar 是否显示滚动条
     */
    public final void setShowScrollbar(boolean showScrollbar) {
        // The 4-pixel scrollbar strip is added or removed only when the flag actually changes, so
        // repeated calls with the same value leave bounds.right alone.
        if(showScrollbar && !this.showScrollbar) {
            bounds.right -= 4;
        }

        if(!showScrollbar && this.showScrollbar) {
            bounds.right += 4;
        }

        this.showScrollbar = showScrollbar;
    }

    /**
     * 获取滚动条显示状态
     * @return 是否显示滚动条
     */
    public final boolean isShowScrollbar() {
        return this.showScrollbar;
    }

    /**
     * 设置滚动条颜色
     * @param scrollbarColor 滚动条颜色
     */
    public final void setScrollbarColor(int scrollbarColor) {
        this.scrollbarColor = scrollbarColor;
    }

    /**
     * 设置滚动条轨道颜色
     * @param scrollbarTrackColor 轨道颜色
     */
    public final void setScrollbarTrackColor(int scrollbarTrackColor) {
        this.scrollbarTrackColor = scrollbarTrackColor;
    }


    /** 布局和绘制入口 */
    final void layoutAndPaint(Graphics g, ResourceHolder state, boolean needLayout) {
        // The caller's font size and colour are saved here and restored at the end, so painting
        // leaves the Graphics as it was found.
        int previousFontSize = g.getFont().getSize();
        int previousColor = g.getColor();
        // The graphics keeps its face and style but takes this view's fontSize. Layout measures
        // with this font, and paintListNode and drawList use the same size.
        g.setFont(Font.getFont(g.getFont().getFace(), g.getFont().getStyle(), this.fontSize));

        // Without needLayout the views from the previous layout are reused and only painting
        // happens, so content changes need a call with needLayout set.
        if(needLayout) {
            this.state = state;
            // Both lists are rebuilt by layoutNode in tree order. Any index into them, such as
            // state.selected or selectedIndex, refers to the new lists only after this layout.
            this.state.items.removeAllElements();
            this.state.children.removeAllElements();

            Font font = g.getFont();

            try {
                // Layout starts from a zero rectangle at the origin. contentHeight is then the
                // root view's height, measured in the same units as scrollY.
                TreeNode currentNode = state.parent;
                this.keepFocus = state.enabled;
                this.ready = state.dirty;
                this.depth=0;
                //核心函数
                this.layoutNode(font, new Rect((short)0, (short)0, (short)0, (short)0), currentNode);
                this.contentHeight = currentNode.view.bottom - currentNode.view.top;
                state.dirty = this.ready;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A loaded image joins the items, so the focused node's index is taken again.
            if (state.listener != null && state.items.indexOf(state.listener) >= 0) {
                state.selected = state.items.indexOf(state.listener);
            }

            // 在布局完成后恢复选中状态和滚动位置
            if (pendingScroll != null) {
                // 如果处于未选中状态
                if (selectedIndex == -1) {
                    // 取消当前选中状态
                    if (state.listener != null) {
                        state.listener.visible = false;
                    }
                    // Clearing dirty here hands the choice of focus to the default pick below,
                    // which focuses the first non-image item.
                    state.dirty = false;
                }
                // 恢复之前保存的选中状态
                else if (selectedIndex >= 0 && selectedIndex < state.items.size()) {
                    // 取消当前选中状态
                    if (state.listener != null) {
                        state.listener.visible = false;
                    }

                    // 获取新节点并更新状态
                    TreeNode newNode = (TreeNode) state.items.elementAt(selectedIndex);
                    // The saved index is used only when it fits the new item list. This is the
                    // only path that restores the scroll position and fold states.
                    state.dirty = true;
                    state.listener = newNode;
                    state.selected = selectedIndex;
                    state.listener.visible = true;

                    // 恢复滚动位置
                    setScrollPosition(pendingScroll.column, pendingScroll.row);

                    // 恢复折叠节点的展开状态
                    if (checkedStates.size() == state.children.size()) {
                        // Each fold's saved flag is matched by position in the fold list. A
                        // different fold count means the saved flags are ignored entirely.
                        for (int i = 0; i < state.children.size(); i++) {
                            ToggleNode toggle = (ToggleNode) state.children.elementAt(i);
                            toggle.expanded = ((Integer) checkedStates.elementAt(i)).intValue() != 0;
                        }
                    }
                }
                else {
                    // 无效索引也取消选中
                    state.dirty = false;
                    if (state.listener != null) {
                        state.listener.visible = false;
                    }
                }
                // 清理临时数据
                pendingScroll = null;
            }

            // 没有选中项时选中第一个非图片节点
            if (!state.dirty) {
                // 遍历所有节点
                for (int i = 0; i < this.state.items.size(); i++) {
                    TreeNode node = (TreeNode)this.state.items.elementAt(i);
                    // 跳过图片节点
                    if (node.depth != 206) {
                        // The first item that is not an ImageEntry (depth 206) takes focus. If
                        // every item is an image, nothing gets focus and dirty stays false.
                        node.visible = true;
                        this.state.dirty = true;
                        this.state.listener = node;
                        this.state.selected = i;
                        break;
                    }
                }
            }

            if (this.fontChanged) {
                if (this.contentHeight > 0 && this.lastContentHeight > 0) {
                    // Keeps the relative position after a font change. For example, scrollY -100
                    // with old height 1000 and new height 1500 becomes -150. Both heights must be
                    // positive, which also prevents division by zero.
                    this.scrollY = (short)(this.scrollY * this.contentHeight / this.lastContentHeight);
                }
                this.fontChanged = false;
            }

        }

        // The window is taken in content coordinates. With scrollY -40 and viewHeight 318 it spans
        // content rows 40 to 358.
        this.clipRect.left = (short)(0 - this.scrollX);
        this.clipRect.top = (short)(0 - this.scrollY);
        this.clipRect.right = (short)(this.clipRect.left + this.viewWidth);
        this.clipRect.bottom = (short)(this.clipRect.top + this.viewHeight);
        // Screen position of the content origin. Adding it to a content rectangle gives where that
        // rectangle is drawn.
        this.origin.column = (short)(this.scrollX + this.bounds.left);
        this.origin.row = (short)(this.scrollY + this.bounds.top);

        // 设置线的颜色
        g.setColor(this.lineColor);
        // Painting always starts from the root, whether or not a layout just ran; paintNode culls
        // nodes against clipRect.
        this.paintNode(g, state.parent);

        if(this.showScrollbar) {
            // The bar sits in the strip setBounds reserved to the right of bounds.right. -scrollY
            // turns the negative offset into a positive distance scrolled.
            this.paintScrollbar(g, this.bounds.right, this.bounds.top, 4, this.viewHeight, this.contentHeight, -this.scrollY);
        }

        // Restores the caller's colour and font size; the face and style stay those of the current
        // font.
        g.setColor(previousColor);
        g.setFont(Font.getFont(g.getFont().getFace(), g.getFont().getStyle(), previousFontSize));
    }


    /**
     * 绘制当前选中的下拉列表（depth 216）的展开内容
     * @param g 图形上下文
     * @param state 组件资源持有者
     */
    final void paintListNode(Graphics g, ResourceHolder state, int clickY) {
        // 检查当前节点是否是下拉列表
        TreeNode node = state.listener; // 获取当前节点
        // Does nothing unless the focused node is an ItemEntry (depth 216), so it is safe to call
        // for any focus.
        if(node.depth != 216) {
            return;
        }
        ItemEntry item = (ItemEntry)state.listener;

        Font previousFont = g.getFont();
        Font font = Font.getFont(g.getFont().getFace(), g.getFont().getStyle(), this.fontSize);
        g.setFont(font);
        // Each row is the font height plus 4. The popup is rows × count + 4, so 5 options with a
        // 16-pixel font need 20 × 5 + 4 = 104 pixels.
        int height = font.getHeight() + 4; // 根据字体高度计算每一项的高度 +4 间距
        int displayCount = item.children.size(); // 显示全部数量
        height = height * displayCount + 4; // 总高度

        // 下方可用空间
        int spaceBelow = this.viewHeight - (item.view.bottom + this.scrollY);
        boolean isDown = true;
        int spaceAbove = item.view.top + this.scrollY; // 上方可用空间
        // 上方空间更大时向上展开
        if(spaceAbove > spaceBelow) {
            spaceBelow = spaceAbove;
            isDown = false;
        }

        // Rows are dropped until the popup fits the chosen side. If not even zero rows (4 pixels)
        // fit, it returns without drawing.
        while(height > spaceBelow) {
            if(displayCount <= 0) {
                return;
            }
            --displayCount;
            height = (font.getHeight() + 4) * displayCount + 4;
        }

        this.drawList(g, item, displayCount, isDown);
        // 恢复原来的字体
        g.setFont(Font.getFont(g.getFont().getFace(), g.getFont().getStyle(), previousFont.getSize()));
    }

    /**
     * 绘制展开的下拉列表
     * @param g 图形上下文
     * @param item 下拉列表节点
     * @param count 显示的项数
     * @param down 是否向下展开
     */
    private void drawList(Graphics g, ItemEntry item, int count, boolean down) {
        // A null graphics or item throws NullPointerException instead of drawing anything.
        if(g != null && item != null) {
            Rect listRect = new Rect();
            // The popup is as wide as the box and is placed in screen coordinates through origin.
            listRect.left = (short)(item.view.left + this.origin.column);
            listRect.right = (short)(item.view.right + this.origin.column);
            short rowHeight = (short)(g.getFont().getHeight() + 4);
            // Opening down starts at the box's bottom edge; opening up ends at its top edge.
            if(down) {
                listRect.top = (short)(item.view.bottom + this.origin.row);
                listRect.bottom = (short)(listRect.top + rowHeight * count + 4);
            } else {
                listRect.bottom = (short)(item.view.top + this.origin.row);
                listRect.top = (short)(listRect.bottom - rowHeight * count - 4);
            }

            int previousColor = g.getColor();
            g.setColor(this.backgroundColor);
            // The background is filled before the frame. drawFrame moves listRect's top down and
            // bottom up by 2, and the row rectangles below are measured from that moved top.
            g.fillRect(listRect.left, listRect.top, listRect.right - listRect.left, listRect.bottom - listRect.top);
            g.setColor(previousColor);
            this.drawFrame(g, listRect, false);

            // 计算第一个可见项，保证选中项可见
            int first;
            // When all options fit there is no scrolling. Otherwise topIndex remembers the window,
            // and -1 means center on rowIndex. For example, with 10 options, 4 rows and rowIndex
            // 7, the window starts at 5; with rowIndex 9 it starts at 9 - 2 = 7, and 7 + 4 > 10
            // clamps it to 6.
            if(count == item.children.size()) {
                first = 0;
            } else {
                if(item.topIndex < 0) {
                    first = item.rowIndex - count / 2;
                    if(first < 0) {
                        first = 0;
                    } else if(first + count > item.children.size()) {
                        first = item.children.size() - count;
                    }
                } else if(item.topIndex > item.rowIndex) {
                    first = item.rowIndex;
                } else if(item.topIndex <= item.rowIndex - count) {
                    first = item.rowIndex - count + 1;
                } else {
                    first = item.topIndex;
                }
                // Saving the window means later paints scroll it only as far as needed to keep
                // rowIndex visible. With topIndex 5, moving to 9 shifts it to 6 and moving to 4
                // shifts it to 4.
                item.topIndex = first;
            }

            g.setColor(this.selectionColor);
            for(int i = first; i < first + count; ++i) {
                if(i > item.children.size() - 1) {
                    break;
                }
                String showString = "";
                TreeNode child = item.getChild(i);
                // Options whose own depth is 218 are skipped. An option's label is the title of
                // its first child, and only when that child is a depth-218 NodeData.
                if(child.depth != 218) {
                    if(child.children.size() > 0 && child.getChild(0) != null && child.getChild(0).depth == 218) {
                        showString = ((NodeData)child.getChild(0)).title;
                    }
                    if(showString != null && showString.length() > 0) {
                        Rect rowRect = new Rect();
                        rowRect.left = listRect.left;
                        rowRect.right = listRect.right;
                        rowRect.top = (short)(listRect.top + rowHeight * (i - first));
                        rowRect.bottom = (short)(rowRect.top + rowHeight);
                        char[] chars = showString.toCharArray();
                        // The current option gets a highlight bar inset by 1 pixel. It is 4 pixels
                        // narrower when a popup scrollbar is drawn, so the bar does not cover it.
                        if(item.rowIndex == i) {
                            // 有滚动条时为其留出宽度
                            int scrollbarSpace = 0;
                            if(count < item.children.size()) {
                                scrollbarSpace = 4;
                            }
                            g.fillRect(rowRect.left + 1, rowRect.top + 1, rowRect.right - rowRect.left - 2 - scrollbarSpace, rowRect.bottom - rowRect.top - 2);
                            this.drawText(g, rowRect, chars, true);
                        } else {
                            this.drawText(g, rowRect, chars, false);
                        }
                    }
                }
            }

            if(count < item.children.size()) {
                // The popup scrollbar treats the full option list as content (rowHeight × option
                // count) and the first visible row as the offset. It overwrites the thumb values
                // that handleClick reads.
                this.paintScrollbar(g, listRect.right - 4, listRect.top + 1, 4, listRect.bottom - listRect.top - 1, rowHeight * item.children.size(), rowHeight * first);
            }
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * 查找下一个可选节点，跳过未展开折叠节点内的节点
     * @return 下一个可选节点，如果没有则返回null
     */
    private TreeNode findNextNode() {
        // The step is reset first, so after returning downStep is the distance from state.selected
        // to the returned node.
        this.downStep = 1;  // 重置步长
        if(this.state == null) {
            return null;
        }
        TreeNode node;
        if(this.state.listener == null) {
            node = null;
        } else if(this.state.selected >= this.state.items.size() - 1) {
            // 已经是最后一个节点
            node = null;
        } else {
            // The candidate is the next item in tree order, which is later rejected if it sits in
            // a collapsed fold.
            node = (TreeNode)this.state.items.elementAt(this.state.selected + 1);
            ToggleNode foldAncestor = PageView.findFoldAncestor(node);
            // 下一项位于未展开的折叠节点内时，跳过折叠区域内的节点
            if (foldAncestor != null && !foldAncestor.expanded) {
                // Once the next item lies in a collapsed fold, the scan keeps advancing while each
                // item's nearest fold is collapsed.
                this.downStep++;
                // The scan stops at the first item whose nearest enclosing fold is expanded or
                // missing. For example, with selected 3 and items 4–6 inside a collapsed fold, it
                // returns item 7 with downStep 4.
                while(this.state.selected + this.downStep <= this.state.items.size() - 1
                        && (foldAncestor = PageView.findFoldAncestor(node = (TreeNode) this.state.items.elementAt(this.state.selected + this.downStep))) != null
                        && !foldAncestor.expanded) {
                    this.downStep++;
                }
                // 已到达最后，没有可选节点
                if(this.state.selected + this.downStep == this.state.items.size()) {
                    // The scan ran past the last item, so everything after the selection is hidden
                    // and there is no next node.
                    node = null;
                }
            }
        }
        return node;
    }

    /**
     * 查找指定索引之后的下一个可选节点
     * @param selectedIndex 起始索引
     * @return 下一个可选节点，如果没有则返回null
     */
    private TreeNode findNodeAfter(int selectedIndex) {
        // Works like findNextNode but starts from an arbitrary index and needs no focused item.
        // Callers pass state.selected plus the steps taken so far, then add downStep to their
        // total.
        this.downStep = 1;

        if(this.state == null) {
            return null;
        }
        TreeNode node;
        if(selectedIndex >= this.state.items.size() - 1) {
            // 已经是最后一个节点
            node = null;
        } else {
            // Starting at selectedIndex + 1 keeps the invariant that the returned node sits at
            // selectedIndex + downStep.
            node = (TreeNode)this.state.items.elementAt(selectedIndex + 1);
            ToggleNode foldAncestor = PageView.findFoldAncestor(node);
            // 下一项位于未展开的折叠节点内时，跳过折叠区域内的节点
            if (foldAncestor != null && !foldAncestor.expanded) {
                this.downStep++;
                while(selectedIndex + this.downStep <= this.state.items.size() - 1
                        && (foldAncestor = PageView.findFoldAncestor(node = (TreeNode) this.state.items.elementAt(selectedIndex + this.downStep))) != null
                        && !foldAncestor.expanded) {
                    this.downStep++;
                }
                if(selectedIndex + this.downStep == this.state.items.size()) {
                    // Reaching items.size() means the hidden run extends to the end of the list.
                    node = null;
                }
            }
        }
        return node;
    }

    /**
     * 查找上一个可选节点，跳过未展开折叠节点内的节点
     * @return 上一个可选节点，如果没有则返回null
     */
    private TreeNode findPreviousNode() {
        // Mirror of findNextNode going backwards. The returned node sits at state.selected -
        // upStep.
        this.upStep = 1;  // 重置步长
        if(this.state == null) {
            return null;
        }
        TreeNode node;
        if(this.state.listener == null) {
            // 没有当前选中节点
            node = null;
        } else if(this.state.selected <= 0) {
            // 已经是第一个节点
            node = null;
        } else {
            node = (TreeNode)this.state.items.elementAt(this.state.selected - 1);
            ToggleNode foldAncestor = PageView.findFoldAncestor(node);
            // 上一项位于未展开的折叠节点内时，跳过折叠区域内的节点
            if (foldAncestor != null && !foldAncestor.expanded) {
                this.upStep++;
                // For example, with selected 7 and items 4–6 inside a collapsed fold, the scan
                // returns item 3 with upStep 4. If the hidden run reaches index 0, null is
                // returned.
                while(this.state.selected - this.upStep >= 0
                        && (foldAncestor = PageView.findFoldAncestor(node = (TreeNode) this.state.items.elementAt(this.state.selected - this.upStep))) != null
                        && !foldAncestor.expanded) {
                    this.upStep++;
                }
                if(this.state.selected - this.upStep == -1) {
                    node = null;
                }
            }
        }
        return node;
    }

    /**
     * 查找指定索引之前的可选节点
     * @param selectedIndex 起始索引
     * @return 上一个可选节点，如果没有则返回null
     */
    private TreeNode findNodeBefore(int selectedIndex) {
        // Backward counterpart of findNodeAfter: the result sits at selectedIndex - upStep, and
        // index 0 or below yields null straight away.
        this.upStep = 1;
        if(this.state == null) {
            return null;
        }
        TreeNode node;
        if(selectedIndex <= 0) {
            // 已经是第一个节点
            node = null;
        } else {
            node = (TreeNode)this.state.items.elementAt(selectedIndex - 1);
            ToggleNode foldAncestor = PageView.findFoldAncestor(node);
            // 上一项位于未展开的折叠节点内时，跳过折叠区域内的节点
            if (foldAncestor != null && !foldAncestor.expanded) {
                this.upStep++;
                while(selectedIndex - this.upStep >= 0
                        && (foldAncestor = PageView.findFoldAncestor(node = (TreeNode) this.state.items.elementAt(selectedIndex - this.upStep))) != null
                        && !foldAncestor.expanded) {
                    this.upStep++;
                }
                if(selectedIndex - this.upStep == -1) {
                    node = null;
                }
            }
        }
        return node;
    }


    /**
     * 向下移动选中项，必要时滚动一行
     * @return 是否成功滚动
     */
    public final boolean scrollDown() {
        // Moves focus down one visual row to the item nearest horizontally, scrolls instead when
        // that row is off screen, and scrolls alone when no item is left.
        if(this.state == null) {
            return false;
        }

        // 获取下一个可见节点
        TreeNode nextNode = this.findNextNode();
        // stepCount is the running distance from state.selected to nextNode, so state.selected +
        // stepCount always indexes the current candidate.
        int stepCount = this.downStep;

        // 如果没有下一个节点，且还能继续滚动
        if(nextNode == null) {
            // Content still extends past the view bottom when contentHeight > viewHeight -
            // scrollY. For example, with height 600, view 318 and scrollY -200, 518 < 600, so one
            // more lineHeight is scrolled.
            if(this.contentHeight > this.viewHeight - this.scrollY) {
                // 执行基础滚动
                this.scrollY= (short) (this.scrollY - lineHeight);
                return true;
            }
            // 已经到达底部且无剩余内容
            return false;
        }
        // 当前选中项的区域
        Rect currentItemView =this.state.listener.view;
        // A ToggleNode's view can include its expanded children, so its header rectangle
        // (toggleRect) is used to decide which row it sits on.
        if (this.state.listener.depth == 301) {
            currentItemView=((ToggleNode) this.state.listener).toggleRect;
        }
        // 候选项的区域
        Rect iterItemView = nextNode.view;
        if (nextNode.depth == 301) {
            iterItemView=((ToggleNode) nextNode).toggleRect;
        }
        // 跳过与当前选中项处于同一行的节点
        while(iterItemView.top < currentItemView.bottom - 1) {
            // Candidates whose top is above the current item's bottom minus 1 share its line, so
            // the search moves past them to reach the next row.
            nextNode = this.findNodeAfter(this.state.selected + stepCount);
            stepCount = stepCount + this.downStep;
            if(nextNode == null) {
                // 检查是否还可以继续滚动
                if(this.contentHeight > this.viewHeight - this.scrollY) {
                    this.scrollY = (short)(this.scrollY- lineHeight);
                    return true;
                }
                // 没有更多节点且无法滚动
                return false;
            }
            iterItemView = nextNode.view;
            if (nextNode.depth == 301) {
                iterItemView = ((ToggleNode) nextNode).toggleRect;
            }
        }

        // 候选项在可视范围内时移动选中项，否则只滚动
        if(iterItemView.top + this.scrollY <= this.viewHeight - lineHeight) {
            // 候选行的底部
            short rowBottom = iterItemView.bottom;

            //选中项中线
            int currentItemMidX = (currentItemView.right + currentItemView.left) / 2;
            // Distances are between horizontal midpoints of the current item and each candidate.
            int bestDistance = (iterItemView.right + iterItemView.left) / 2 - currentItemMidX;
            if(bestDistance < 0) { //偏移绝对值
                bestDistance = -bestDistance;
            }

            // 在同一行中查找水平距离最近的节点
            TreeNode bestNode;
            int bestStep;
            Rect candidateView;
            // Walks right along the candidate row while midpoints get closer, stopping when one is
            // no closer or its bottom is a full lineHeight past the row. For example, with current
            // midpoint 120 and row midpoints 30, 100, 180 (distances 90, 20, 60), the item at 100
            // wins.
            do {
                bestNode = nextNode;
                nextNode = this.findNodeAfter(this.state.selected + stepCount);
                // bestStep records the distance to bestNode before stepCount moves on to the next
                // candidate.
                bestStep = stepCount;
                stepCount = stepCount + this.downStep;
                if(nextNode == null) {
                    break;
                }
                candidateView = nextNode.view;
                if (nextNode.depth == 301) {
                    candidateView = ((ToggleNode) nextNode).toggleRect;
                }

                int distance = (candidateView.right + candidateView.left) / 2 - currentItemMidX;
                if(distance < 0) {
                    distance = -distance;
                }

                // 距离不再变近时停止
                if(bestDistance <= distance) {
                    break;
                }
                bestDistance = distance;
            } while(candidateView.bottom - rowBottom < lineHeight);

            // 更新选中状态
            this.state.listener.visible = false;
            // visible is the focus flag the paint methods read, so the old item loses its
            // highlight before the new one gains it.
            this.state.listener = bestNode;
            this.state.selected += bestStep;
            this.state.listener.visible = true;

            // When the item that had focus was within one line of the view bottom, the view also
            // scrolls one line so the new row comes into view.
            if(currentItemView.bottom + this.scrollY >= this.viewHeight - lineHeight) {
                this.scrollY = (short)(this.scrollY - lineHeight);
            }
            return true;
        }
        // The next row starts below the visible area: only the view scrolls, and focus stays where
        // it was.
        this.scrollY =  (short)(this.scrollY - lineHeight);
        return true;
    }

    /**
     * 移动到下一个可见项，可能需要跳过折叠的内容
     * @return 是否成功移动
     */
    final boolean stepDown() {
        // Simpler than scrollDown: moves to the next item in list order without the same-row or
        // nearest-column logic.
        if(this.state == null) {
            return false;
        } else {
            // 获取当前可见选项的下一个条目
            TreeNode nextNode = this.findNextNode();
            int nextIndex = this.downStep;
            if(nextNode == null) {
                // With no next item it still scrolls one line if content remains, but returns
                // false either way.
                if(this.contentHeight > this.viewHeight - this.scrollY) {
                    this.scrollY = (short)(this.scrollY - lineHeight);
                }

                return false;
            }

            // 下一项在可视范围内时移动选中项，否则只滚动
            Rect nextNodeView = nextNode.view;
            // Focus moves only when the next item's top is at least one line above the view
            // bottom; otherwise the view scrolls one line instead.
            if(nextNodeView.top + this.scrollY <= this.viewHeight - lineHeight) {
                this.state.listener.visible = false;
                nextNode.visible = true;
                this.state.listener = nextNode;
                this.state.selected += nextIndex;
            } else {
                this.scrollY = (short)(this.scrollY - lineHeight);
            }

            return true;
        }
    }

    /**
     * 向上移动选中项，必要时滚动一行
     * @return 是否成功滚动
     */
    public final boolean scrollUp() {
        // Mirror of scrollDown: moves focus up one visual row to the item nearest horizontally, or
        // scrolls up when needed.
        if(this.state == null) {
            return false;
        }
        int skippedRows = 0;         // 已跨过的节点数

        // 查找前一个可见节点
        TreeNode previousNode = this.findPreviousNode();
        // skippedRows keeps the running distance back from state.selected, so state.selected -
        // skippedRows indexes the current candidate.
        skippedRows = this.upStep;
        if(previousNode == null) {
            // 没有前一个节点了
            if(this.scrollY < 0) {
                // 还有内容可以向上滚动
                this.scrollY = (short)(this.scrollY + lineHeight);
                return true;
            } else {
                // 已经到顶，无法继续滚动
                return false;
            }
        } else {
            // 获取当前选中项的边界
            Rect currentItemBounds = this.state.listener.view;
            // Fold nodes are compared by their header row, as in scrollDown, so an expanded fold
            // does not count as sitting on every line it covers.
            if (this.state.listener.depth == 301) {
                currentItemBounds=((ToggleNode) this.state.listener).toggleRect;
            }

            Rect previousNodeBounds = previousNode.view;
            if (previousNode.depth == 301) {
                previousNodeBounds=((ToggleNode) previousNode).toggleRect;
            }
            // 跳过与当前选中项处于同一行的节点
            while(previousNodeBounds.bottom > currentItemBounds.top + 1) {
                previousNode = this.findNodeBefore(this.state.selected - skippedRows);// 找出选中项再往上的item
                skippedRows = skippedRows + this.upStep;
                if(previousNode == null) {
                    // 没有更多节点
                    if(this.scrollY < 0) {
                        // 可以继续滚动
                        this.scrollY = (short)(this.scrollY + lineHeight);
                        return true;
                    } else {
                        // 无法继续滚动
                        return false;
                    }
                }
                previousNodeBounds = previousNode.view;
                if (previousNode.depth == 301) {
                    previousNodeBounds=((ToggleNode) previousNode).toggleRect;
                }
            }

            // 候选项在可视范围内时移动选中项
            if(previousNodeBounds.bottom + this.scrollY >= lineHeight) {
                // 候选行的底部
                short rowBottom = previousNodeBounds.bottom;
                // Horizontal midpoints of the current item and the first candidate; the smaller
                // distance wins, as in scrollDown.
                int centerX = (currentItemBounds.right + currentItemBounds.left) / 2;
                int previousItemCenterX = (previousNodeBounds.right + previousNodeBounds.left) / 2;
                int bestDistance = previousItemCenterX - centerX;
                if(bestDistance < 0) {
                    bestDistance = -bestDistance;
                }

                // 在同一行中查找水平距离最近的节点
                TreeNode bestNode;
                int bestStep;
                Rect candidateBounds;
                // Walks left along the row above while midpoints get closer, stopping when a
                // candidate is no closer or sits a full lineHeight above the row's bottom.
                do {
                    bestNode = previousNode;
                    previousNode = this.findNodeBefore(this.state.selected - skippedRows);
                    bestStep = skippedRows;
                    skippedRows = skippedRows + this.upStep;
                    if(previousNode == null) {
                        break;
                    }

                    candidateBounds = previousNode.view;
                    if (previousNode.depth == 301) {
                        candidateBounds= ((ToggleNode) previousNode).toggleRect;
                    }

                    previousItemCenterX = (candidateBounds.right + candidateBounds.left) / 2;
                    int distanceX = previousItemCenterX - centerX;
                    if(distanceX < 0) {
                        distanceX = -distanceX;
                    }

                    if(bestDistance <= distanceX) {
                        // 当前距离更远，不更新选中项
                        break;
                    }

                    bestDistance = distanceX;
                } while(rowBottom - candidateBounds.bottom < lineHeight);

                // 更新选中项
                this.state.listener.visible = false;
                this.state.listener = bestNode;
                // The selected index moves back by the distance to the winning node.
                this.state.selected -= bestStep;
                this.state.listener.visible = true;
                // 更新滚动位置，确保选中项可见
                if(currentItemBounds.top + this.scrollY < lineHeight) {
                    // When the item that had focus was within one line of the view top, the view
                    // scrolls up one line as well.
                    this.scrollY = (short)(this.scrollY + lineHeight);
                }

                return true;
            } else {
                // 只滚动视口，不改变选中项
                this.scrollY += lineHeight;
                return true;
            }
        }
    }

    /**
     * 移动到前一个可见项
     * @return 是否成功移动
     */
    final boolean stepUp() {
        // Moves to the previous item in list order without same-row logic. With no previous item
        // it scrolls up if possible but returns false.
        if(this.state == null) {
            return false;
        } else {
            TreeNode previousNode = this.findPreviousNode();
            int prevIndex = this.upStep;
            if(previousNode == null) {
                if(this.scrollY < 0) {
                    this.scrollY = (short)(this.scrollY + lineHeight);
                }

                return false;
            }

            // 上一项在可视范围内时移动选中项
            Rect currentPosition = this.state.listener.view;
            Rect prevPosition = previousNode.view;
            // The previous item takes focus only if its bottom is at least one line below the view
            // top. If the item that had focus was also fully clear of the top, no scrolling is
            // needed.
            if(prevPosition.bottom + this.scrollY >= lineHeight) {
                this.state.listener.visible = false;
                previousNode.visible = true;
                this.state.listener = previousNode;
                this.state.selected -= prevIndex;
                if(currentPosition.top + this.scrollY >= lineHeight) {
                    return true;
                }
            }
            // Reached when the previous item is off screen or the old item touched the top: the
            // view scrolls up one line.
            this.scrollY = (short)(this.scrollY + lineHeight);
            return true;
        }
    }

    /**
     * 向下翻一页
     * @return 是否成功翻页
     */
    final boolean pageDown() {
        // 如果状态为空，无法执行翻页操作
        if(this.state == null) {
            // Returns false only before the first layout or when already at the bottom with
            // nowhere to move focus.
            return false;
        }

        // At the exact bottom offset (viewHeight - contentHeight) paging cannot scroll, so it
        // moves focus down two rows instead, stopping after the first if that one fails.
        if(this.scrollY == this.viewHeight - this.contentHeight) {
            // 已经在最底部时改为移动选中项
            if(!this.scrollDown()) {
                return false;
            }
            this.scrollDown();
        } else {
            // 计算新位置 - 向下翻一页
            int newY = this.scrollY - this.viewHeight + lineHeight;
            // 确保新位置不超过内容的底部
            if(newY < this.viewHeight - this.contentHeight) {
                // newY keeps one line of overlap with the previous page: from scrollY 0, with
                // viewHeight 318 and lineHeight 20, it is -298. It is clamped so the content
                // bottom meets the view bottom, and never above 0 when the content is shorter.
                newY = Math.min(0, this.viewHeight - this.contentHeight);
            }

            // 寻找下一个应该选中的Node
            TreeNode currentNode = this.findNextNode();
            // steps tracks the distance from state.selected to currentNode, as stepCount does in
            // scrollDown.
            int steps = this.downStep;
            while(currentNode != null) {
                Rect bounds = currentNode.view;
                // Focus goes to the first item whose top is below the new page's top edge (-newY).
                // With newY -298, that is the first item with top greater than 298.
                if(bounds.top > -newY) {
                    break;
                }

                currentNode = this.findNodeAfter(this.state.selected + steps);
                steps += this.downStep;
            }

            // 如果找到了合适的Node，更新选中状态
            if(currentNode != null) {
                // If no item lies below the new top, focus stays where it was but the page still
                // scrolls.
                this.state.listener.visible = false;
                currentNode.visible = true;
                this.state.listener = currentNode;
                this.state.selected += steps;
            }

            // 更新滚动位置
            this.scrollY = (short)newY;
            // 确保滚动位置在合理范围内
            if(this.scrollY < this.viewHeight - this.contentHeight && this.contentHeight > this.viewHeight) {
                // The clamp applies only when the content is taller than the view, so short
                // content is not pushed upwards.
                this.scrollY = (short)(this.viewHeight - this.contentHeight);
            }
        }

        return true;
    }

    /**
     * 向上翻一页
     * @return 是否成功翻页
     */
    final boolean pageUp() {
        // 如果状态为空，无法执行翻页操作
        if(this.state == null) {
            // Returns false only before the first layout or when already at the top with nowhere
            // to move focus.
            return false;
        }

        // At the top, paging up moves focus up two rows instead.
        if(this.scrollY == 0) {
            // 已经在页面顶部时改为移动选中项
            if(!this.scrollUp()) {
                return false;
            }
            this.scrollUp();
        } else {
            // 计算新位置 - 向上翻一页
            int newY = this.scrollY + this.viewHeight - lineHeight;
            // 确保新位置不超过页面顶部
            if(newY > 0) {
                // The target keeps one line of overlap with the previous page, and 0 caps it at
                // the content top. For example, scrollY -400 with viewHeight 318 and lineHeight 20
                // gives -102.
                newY = 0;
            }

            // 寻找上一个应该选中的Node
            TreeNode currentNode = this.findPreviousNode();
            int steps = this.upStep;
            // Walks back until it reaches an item whose top is at or above the new page top
            // (-newY).
            while(currentNode != null) {
                Rect bounds = currentNode.view;
                if(bounds.top <= -newY) {
                    break;
                }

                currentNode = this.findNodeBefore(this.state.selected - steps);
                steps += this.upStep;
            }

            // 如果找到了合适的Node，更新选中状态
            currentNode = this.findNodeAfter(this.state.selected - steps + this.upStep);
            int actualSteps = steps - this.upStep;
            if(currentNode != null) {
                this.state.listener.visible = false;
                this.state.listener = currentNode;
                this.state.selected -= actualSteps;
                this.state.listener.visible = true;
            }

            // 更新滚动位置
            this.scrollY = (short)newY;
            // 确保滚动位置在合理范围内
            if(this.scrollY > 0) {
                // Keeps the offset from going past the content top.
                this.scrollY = 0;
            }
        }

        return true;
    }

    /**
     * 滚动到顶部并选中第一项
     * @return 滚动位置是否改变
     */
    final boolean scrollToTop() {
        // Focus jumps to items[0] even when it is an image, and the view returns to the top.
        if(this.state == null) {
            return false;
        } else {
            // 取消当前选中项
            if(this.state.listener != null) {
                this.state.listener.visible = false;
            }

            // 如果items列表不为空，选中第一个节点
            if(this.state.items.size() > 0) {
                // An empty item list leaves no focus, because listener was already cleared above.
                this.state.listener = (TreeNode)this.state.items.elementAt(0);
                this.state.selected = 0;
                this.state.listener.visible = true;
            }

            // 将滚动位置设置为顶部
            if(scrollY != 0) {
                // The return value reports only whether the scroll offset changed; focus may have
                // moved even when it returns false.
                scrollY = 0;
                return true;
            }
            return false;
        }
    }

    /**
     * 滚动到底部并选中最后一项
     * @return 滚动位置是否改变
     */
    final boolean scrollToBottom() {
        // Focus goes to the last item, and the view moves to the content bottom.
        if(this.state == null) {
            return false;
        } else {
            if(this.state.listener != null) {
                this.state.listener.visible = false;
            }

            if(this.state.items.size() > 0) {
                // selected is set to match the listener, so the next navigation starts from the
                // end of the list.
                this.state.listener = (TreeNode)this.state.items.elementAt(this.state.items.size() - 1);
                this.state.selected = this.state.items.size() - 1;
                this.state.listener.visible = true;
            }

            // The bottom offset is viewHeight - contentHeight, capped at 0 when the content
            // is shorter than the view.
            int bottomY = Math.min(0, this.viewHeight - this.contentHeight);
            if(this.scrollY != bottomY) {
                this.scrollY = (short)bottomY;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 下拉列表选择下一项
     * @return 是否成功选择
     */
    final boolean selectNextItem() {
        // The focused node must be an ItemEntry, otherwise the cast throws. The index moves to the
        // next option and stays at the last one. With 5 options, 2 becomes 3, 4 stays 4, and -1
        // becomes 4.
        if(this.state != null) {
            ItemEntry node = (ItemEntry) this.state.listener;
            if (node.rowIndex < node.children.size() - 1 && node.rowIndex >= 0) {
                node.rowIndex++;
            } else {
                node.rowIndex = node.children.size() - 1;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 下拉列表选择上一项
     * @return 是否成功选择
     */
    final boolean selectPreviousItem() {
        // The index moves back one option. 0, -1 or any value past the last option all become 0.
        if(this.state != null) {
            ItemEntry item = (ItemEntry)this.state.listener;
            if(item.rowIndex <= item.children.size() - 1 && item.rowIndex > 0) {
                item.rowIndex--;
            } else {
                item.rowIndex = 0;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 布局节点及其子节点 核心函数
     * @param font 字体
     * @param currentPos 当前位置
     * @param node 要布局的节点
     * @return 布局后的位置
     */
    private Point layoutNode(Font font, Rect currentPos, TreeNode node) {
        // currentPos describes the current line: right is the x where the next item goes, and top
        // and bottom bound the line. The returned Point is where the next sibling starts, and a
        // node that cannot fit starts again at x 0 on the line below.
        Point resultPos = null; //布局 -- 所有节点的view初始化
        try {
            boolean needRegister = false;

            // Only these depths become focusable items. They are added in tree order before their
            // children, which is the order every navigation method walks.
            switch(node.depth) {
                case 202:
                case 203:
                case 207:
                case 216:
                case 303:
                case 301://折叠 toggle
                case 304:
                case 306:
                case 309:
                case 307:
                case 308:
                case 305:
                    needRegister = true;
                    break;
                case 206: // 图片
                    ImageEntry image = (ImageEntry)node;
                    // An ImageEntry becomes focusable only once it has an image. Under a depth-202
                    // parent the parent is the focus target instead.
                    if (image.selectedImage != null || image.image != null) {
                        TreeNode parent = image.parent;
                        if (parent.depth != 202) { // 父节点为202时图片不单独注册
                            needRegister = true;
                        }
                    }
                    break;
            }

            if(needRegister) {
                this.state.items.addElement(node);
            }
            // 折叠节点另外记录
            if (node.depth == 301) {
                // Folds are listed separately so checkedStates can be matched to them by position.
                this.state.children.addElement(node);
            }

            // Children advance this copy, so the caller's currentPos is not moved by them.
            Rect nodeView = new Rect(currentPos.left, currentPos.top, currentPos.right, currentPos.bottom);
            resultPos = new Point();

            // Depth 304 sets its starting x to the full view width. No width is left on the line,
            // so its first child wraps to a new line.
            if (node.depth == 304) { // 304节点占满整行宽度
            	nodeView.right = this.viewWidth;
            }
            // 递归处理子节点
            int childCount = node.children.size();
            Font childFont;

            // Leaves are laid out directly against the caller's rectangle, and layoutLeaf may add
            // its 2-pixel gap to currentPos.right.
            if (childCount <= 0) {
                if (this.keepFocus) {
                    this.depth--;
                    return this.layoutLeaf(font, currentPos, node);
                }
                this.depth--;
                return this.layoutLeaf(font, currentPos, node);
            }

            // Children of depth 221 are measured in bold, and children of 222 at font size 8.
            // paintText switches to the same fonts so the widths match.
            switch (node.depth) {
                case 221:
                    childFont = Font.getFont(font.getFace(), Font.STYLE_BOLD, font.getSize());
                    break;
                case 222:
                    childFont = Font.getFont(font.getFace(), font.getStyle(), 8);
                    break;
                default:
                    childFont = font;
            }

            switch (node.depth) {
                // An ItemEntry is sized from its widest option and placed right after the node's
                // x, or at x 0 on the next line when an option cannot fit there. Its children are
                // measured as options rather than laid out.
                case 216:
                	// 计算下拉列表的宽度
                    ItemEntry currentNode = (ItemEntry)node;
                    int children = currentNode.children.size();
                    Point listPos = new Point((short)0, (short)0);
                    Rect listRect = new Rect();
                    listRect.right = nodeView.right;
                    listRect.bottom = nodeView.bottom;
                    listRect.left = nodeView.left;
                    listRect.top = nodeView.top;

                    boolean isFound = false;
                    scan:
                    for (int i = 0; i < children; i++) {
                        TreeNode childNode = currentNode.getChild(i);
                        switch (childNode.depth) {
                            case 211:
                                if (childNode.children.size() <= 0) {
                                    // 空选项补一个空白文本
                                    NodeData nd = new NodeData();
                                    nd.setDepth(218);
                                    nd.title = " ";
                                    childNode.addChild(nd);
                                    break;
                                }
                                // 获取第一个的字段
                                TreeNode textNode = childNode.getChild(0);
                                if (textNode.depth != 218) {//NodeData.depth
                                    break;
                                }
                                // Each option needs its text width plus the width of one '国'
                                // character plus 8 pixels of padding, which leaves room for the
                                // dropdown button.
                                listRect.right = (short)(nodeView.right + 2);
                                char[] chars = ((NodeData)textNode).title.toCharArray();
                                short textWidth = (short)(font.charsWidth(chars, 0, chars.length) + 4 + font.charWidth('国') + 4);
                                // When an option does not fit in the rest of the line, the box
                                // moves to the next line at x 0. listPos.column then tracks the
                                // widest such option, or the full view width, at which point the
                                // scan stops.
                                if (textWidth > this.viewWidth - listRect.right) {
                                    // 当前行放不下，换到下一行
                                    listPos.row = listRect.bottom;
                                    if (textWidth >= this.viewWidth) {
                                        listPos.column = this.viewWidth;
                                        isFound = true;
                                        break scan;
                                    }
                                    if (isFound == false || (isFound == true && textWidth > listPos.column)) {
                                        listPos.column = textWidth;
                                    }
                                    isFound = true;
                                    break;
                                }
                                if (isFound) {
                                    break;
                                }

                                // While the box still fits on the current line, listPos.column
                                // becomes the right edge for the widest option seen. For example,
                                // with x 52 and option widths 60 and 80, it becomes 132.
                                if(textWidth > (listPos.column - listRect.right)) {
                                    listPos.column = (short)(listRect.right + textWidth);
                                    listPos.row = listRect.top;
                                    break;
                                }
                                break;
                            default:
                                // 移除非选项节点
                                currentNode.children.removeElement(childNode);
                                i--;
                                children--;
                                break;
                        }
                    }
                    if (isFound) {
                        listRect.left = 0;
                    }
                    else {
                        listRect.left = (short)(nodeView.right + 2);
                    }

                    listRect.top = listPos.row;
                    // The final right edge adds another '国' width plus 4. For example, 132 + 12 +
                    // 4 = 148, and the next sibling starts at that x.
                    listRect.right = listPos.column = (short)(listPos.column + font.charWidth('国') + 4); //文字宽度
                    listRect.bottom = (short)(listRect.top + font.getHeight() + 4 + 4);

                    // The box is one text row plus 8 pixels high, but never shorter than the line
                    // it sits on.
                    if(listRect.bottom < nodeView.bottom) {
                        listRect.bottom = nodeView.bottom;
                    }

                    currentNode.setView(listRect);
                    // After sizing, the option whose text matches the entry's detail becomes the
                    // current option.
                    focusMatchingItem((ItemEntry)node);
                    resultPos = listPos;
                    break;
                case 301:
                	// 折叠节点单独布局
                    resultPos = this.layoutFold(font, nodeView, (ToggleNode)node);
                    break;
                default:
                    // The union starts with 30000 as left and top and 0 as right and bottom, so
                    // the first child's rectangle sets both the minimum and the maximum.
                    Rect unionRect = new Rect((short)30000, (short)30000, (short)0, (short)0);
                    // Depth 212 with children starts them at x 0 below the current line.
                    if (node.depth == 212) { // 从新的一行开始
                        nodeView.right = 0;
                        nodeView.top = nodeView.bottom;
                    }
                    //遍历子节点
                    for(int i = 0; i < childCount; ++i) {
                        TreeNode child = node.getChild(i);
                        resultPos = this.layoutNode(childFont, nodeView, child);
                        unionRect = unionRect(unionRect, child.view); // 合并子节点区域
                        // Each child starts where the previous one ended. The line bottom becomes
                        // that child's bottom, so a later wrap lands below it.
                        nodeView.right = resultPos.column;
                        nodeView.top = resultPos.row;
                        nodeView.bottom = (short)(child.view.bottom );
                    }

                    // After a depth-212 block the next sibling starts at x 0 below it. The block
                    // claims the full width and one extra text row.
                    if (node.depth == 212) { //starts next line
                        resultPos.column = 0;
                        resultPos.row = unionRect.bottom;
                        unionRect.right = this.viewWidth;
                        unionRect.bottom = (short)(unionRect.bottom + font.getHeight() + 4);
                    }

                    // Depth 304 with children wraps its own text below them. That sets the node's
                    // text lines and first-line position, but its view is replaced by the union
                    // set next.
                    if(node.depth == 304) {
                        resultPos = this.layoutLeaf(font,
                        		new Rect((short)0, unionRect.bottom, (short)0, unionRect.bottom), node);
                        unionRect.right = this.viewWidth;
                        unionRect.bottom = (short)(unionRect.bottom + font.getHeight() + 4);
                    }

                    node.setView(unionRect); //更新当前节点view
            }

            this.depth--;
            return resultPos;

        } catch (Exception err) {
            // A layout error is printed and null is returned to the caller.
            err.printStackTrace();
            return null;
        }
    }

    /**
     * 布局叶子节点
     * 为每个节点计算其在页面布局中的位置和尺寸
     * @param font 字体
     * @param currentPos 当前位置
     * @param node 要布局的节点
     * @return 布局后的位置
     */
    private Point layoutLeaf(Font font, Rect currentPos, TreeNode node) {
        Rect rect = new Rect();
        Point newPosition = new Point();//下一个节点的起始位置
        // The raw font height; text-like leaves add 4 + 4 pixels of padding to it.
        short height = (short)font.getHeight();

        String loadingText = "图片加载中…";
        switch(node.depth) {
            case 206:
                // Leaves of this depth keep a 2-pixel gap before them and another after them.
                currentPos.right=(short) (currentPos.right + 2 );
                // 处理图片节点
                ImageEntry imageNode = (ImageEntry)node;
                if(this.showImages) {
                    if (imageNode.image != null) {
                        int imgHeight = imageNode.image.getHeight();
                        int imgWidth = imageNode.image.getWidth();

                        // Scale factors are fixed point with 8 fraction bits, so 256 means full
                        // size. A 468×100 image in a 234-pixel view gets a width factor of 234 ×
                        // 256 / 468 = 128 and is scaled to 234×50.
                        int heightFactor =
                                imgHeight > this.viewHeight ? (this.viewHeight << 8) / imgHeight : 256;
                        int widthFactor = imgWidth > this.viewWidth ? (this.viewWidth << 8) / imgWidth : 256;
                        int scaleFactor = heightFactor > widthFactor ? widthFactor : heightFactor;

                        if (scaleFactor < 256) {
                            short newHeight = (short)(imgHeight * scaleFactor >> 8);
                            short newWidth = (short)(imgWidth * scaleFactor >> 8);
                            // The scaled copy is kept in selectedImage, and paintImage draws it in
                            // preference to the original.
                            imageNode.selectedImage = Card2.scaleImage(imageNode.image, newWidth, newHeight);
                            imageNode.width = newHeight;
                            imageNode.height = newWidth;
                        } else {
                            imageNode.width = imgHeight;
                            imageNode.height = imgWidth;
                        }

                        // An image that would pass the right edge starts at x 0 below the current
                        // line.
                        if (currentPos.right + imageNode.height > this.viewWidth) { //距离右边框近了，重新开始下一个节点行
                            rect.left = 0;
                            rect.top = currentPos.bottom;
                        } else {
                        	//正常取当前节点
                            rect.left = currentPos.right;
                            rect.top = currentPos.top;
                        }

                        // As assigned above, the height field holds the horizontal size and the
                        // width field the vertical size. The box adds 4 pixels of margin below.
                        rect.right = (short)(rect.left + imageNode.height);
                        rect.bottom = (short)(rect.top + imageNode.width + 4);
                        newPosition.column = rect.right;
                        newPosition.row = rect.top;
                    } else if (imageNode.visible2){
                        // visible2 without an image reserves an 18×22 box for the loading icon.
                        // When it wraps, the box takes the whole row and the next item starts on
                        // the line below it.
                        if ( currentPos.right + 18 >= this.viewWidth) {
                        	//距离右边框近了，重新开始下一个节点行
                            rect.left = 0;
                            rect.top = currentPos.bottom;
                            rect.right = this.viewWidth;
                            rect.bottom = (short)(rect.top + 22);
                            newPosition.column = 0;
                            newPosition.row = rect.bottom;
                        } else {
                        	//正常取当前节点
                            rect.left = currentPos.right;
                            rect.top = currentPos.top;
                            rect.right = (short)(rect.left + 18);
                            rect.bottom = (short)(rect.top + 22 + 4);
                            newPosition.column = rect.right;
                            newPosition.row = rect.top;

                        }
                    } else {
                        // 无图片时显示加载中文字
                        short imgWidth = (short)font.stringWidth(loadingText);
                        // With no image and no icon, the box is sized for the loading text, using
                        // the same wrap rule as the icon.
                        if ( currentPos.right + imgWidth >= this.viewWidth) {
                        	//距离右边框近了，重新开始下一个节点行
                            rect.left = 0;
                            rect.top = currentPos.bottom;
                            rect.right = (short)(imgWidth + 4);
                            rect.bottom = (short)(rect.top + height + 4 + 4);
                            newPosition.column = 0;
                            newPosition.row = rect.bottom;
                        }else {
                        	//正常取当前节点
                            rect.left = currentPos.right;
                            rect.top = currentPos.top;
                            rect.right = (short)(rect.left + imgWidth + 4);
                            rect.bottom = (short)(rect.top + height + 4+ 4);
                            newPosition.column = rect.right;
                            newPosition.row = rect.top;

                        }
                    }
                } else {//不显示图片时显示标题文字
                    // With images hidden, the box fits the title text instead. An image with no
                    // title takes no width at all.
                    if(imageNode.title != null && imageNode.title.length() != 0) {
                        short titleWidth = (short)font.stringWidth(imageNode.title);
                        if(currentPos.right + titleWidth >= this.viewWidth) {//距离右边框近了，重新开始下一个节点行
                            rect.left = 0;
                            rect.top = currentPos.bottom;
                            rect.right = (short)(titleWidth + 4);
                            rect.bottom = (short)(rect.top + height + 4 + 4);
                            newPosition.column = 0;
                            newPosition.row = rect.bottom;
                        } else {
                        	//正常取当前节点
                            rect.left = currentPos.right;
                            rect.top = currentPos.top;
                            rect.right = (short)(rect.left + titleWidth + 4);
                            rect.bottom = (short)(rect.top + height + 4 + 4);
                            newPosition.column = rect.right;
                            newPosition.row = rect.top;
                        }
                    } else {//没有标题时不占宽度
                        rect.left = rect.right = newPosition.column = currentPos.right;
                        rect.top = newPosition.row = currentPos.top;
                        rect.bottom = currentPos.bottom;
                    }
                }

                // A leaf is never shorter than the line it shares, so taller neighbours keep the
                // line's full height.
                if(rect.bottom < currentPos.bottom) {
                    rect.bottom = currentPos.bottom;
                }

                node.setView(rect);
                newPosition.column = (short) (newPosition.column  + 2);
                break;
            case 207:
                // 处理文本字段RoomInfo
                currentPos.right=(short) (currentPos.right + 2 );
                RoomInfo textField = (RoomInfo)node;
                //最大字符
                long maxChars = textField.maxBet <= 0L ? 8 : (long)textField.maxBet;
                short textWidth = 0;
                if(textField.notice != null && textField.notice.length() > 0) {
                    textWidth = (short)font.charsWidth(textField.notice.toCharArray(), 0, textField.notice.length());
                }

                short fieldWidth = (short)(int)(maxChars * (long)font.charWidth('国') + 4L);
                // Longer notice text widens the field, but never past the view width.
                if(textWidth > fieldWidth) {
                    fieldWidth = textWidth;
                }

                if(fieldWidth > this.viewWidth) {//宽度最多为可视宽度
                    fieldWidth = this.viewWidth;
                }

                // A field that does not fit starts at x 0 below the current line, and its height
                // is one text row plus 8.
                if(currentPos.right + fieldWidth > this.viewWidth) {
                    rect.left = 0;
                    rect.top = currentPos.bottom;
                } else {
                	//正常取当前节点
                    rect.left = currentPos.right;
                    rect.top = currentPos.top;
                }

                rect.right = (short)(rect.left + fieldWidth);
                rect.bottom = (short)(rect.top + height + 4 + 4);
                newPosition.column = rect.right;
                newPosition.row = rect.top;
                if(rect.bottom < currentPos.bottom) {
                    rect.bottom = currentPos.bottom;
                }

                node.setView(rect);
                newPosition.column = (short) (newPosition.column  + 2);
                break;
            // Ends the line: the next sibling starts at x 0 on the row below. The view spans from
            // the current x to the right edge and reaches one text row past the line bottom.
            case 212:
            case 220:
                // 处理换行和其他单行元素
                newPosition.column = 0;
                newPosition.row = currentPos.bottom;
                // 独占一行的元素的view
                rect.left = currentPos.right;
                rect.right = this.viewWidth;
                rect.top = currentPos.top;
                rect.bottom = (short)(currentPos.bottom + height + 4);
                node.setView(rect);
                break;
            case 303:
            case 304:
            case 306:
            case 309:
            case 307:
            case 308:
            case 305:
            case 218:
                currentPos.right=(short) (currentPos.right + 2 );

                // 处理文本节点
                NodeData textNode = (NodeData)node;
                // Text leaves are wrapped by layoutText, which stores the lines and sets the view.
                // The returned point is where the text ends.
                newPosition = this.layoutText(textNode, font, currentPos);
                newPosition.column = (short) (newPosition.column  + 2);
                break;
            default:
                // 处理未知类型节点
                rect.left = currentPos.right;
                rect.right = currentPos.right;
                newPosition.column = currentPos.right;
                newPosition.row = currentPos.top;
                rect.top = newPosition.row;
                rect.bottom = currentPos.bottom;
                node.setView(rect);
        }

        return newPosition;
    }

    /**
     * 在下拉列表的选项中找出文本与item.detail相同的项，并设为当前选中项
     */
    private static void focusMatchingItem(ItemEntry item) {
        // Acts only while no option is chosen (rowIndex < 0) and detail is non-empty. The loop
        // does not stop at a match, so with duplicate texts the last match wins.
        int childrenCount = item.children.size();
        if(item.rowIndex < 0 && item.detail != null && item.detail.length() > 0) {
            //遍历选项
            for(int i = 0; i < childrenCount; ++i) {
                TreeNode child = item.getChild(i);
                // Only depth-211 options whose first child is a depth-218 text node take part in
                // the match.
                if (child.depth == 211) {
                    if(child.children.size() <= 0 ) {
                        item.addChild(new NodeData());
                        continue;
                    }
                    TreeNode textNode = child.getChild(0);
                    if (textNode.depth != 218) { // text node
                        continue;
                    }
                    if(((TextEntry)child).text.compareTo(item.detail) == 0) {
                        item.rowIndex = i;
                    }
                }
            }
        }
    }

    /**
     * Grows rect1 in place to also cover rect2 and returns it. For example, (10,10,50,30) with
     * (0,20,40,60) becomes (0,10,50,60).
     */
    private static Rect unionRect(Rect rect1, Rect rect2) {
        rect1.left = rect1.left > rect2.left ? rect2.left : rect1.left;
        rect1.top = rect1.top > rect2.top ? rect2.top : rect1.top;
        rect1.right = rect1.right < rect2.right ? rect2.right : rect1.right;
        rect1.bottom = rect1.bottom < rect2.bottom ? rect2.bottom : rect1.bottom;
        return rect1;
    }

    /**
     * 从textOffset开始截取一行文字加入outputLines，尽量在单词边界处断行
     * @return 截取的行宽，没有截取时返回0
     */
    private short wrapText(char[] chars, Font font, int estimatedChars, int maxWidth, Vector outputLines) {
        // estimatedChars is a starting guess. If that many characters are too wide, it shrinks by
        // one until the text fits, and an estimate of 0 returns 0, meaning nothing fits.
        int length = chars.length;

        while(estimatedChars != 0 && this.textOffset < chars.length) {
            // The guess never reaches past the characters still waiting.
            if(estimatedChars > this.remainingChars) {
                estimatedChars = this.remainingChars;
            }

            short lineWidth;
            if ((lineWidth = (short)font.charsWidth(chars, this.textOffset, estimatedChars)) <= maxWidth) { //宽度适合
                int i = 0;
                int charCount;
                // When the guess covers everything that is left, the whole remainder becomes the
                // last line.
                if(estimatedChars == this.remainingChars) { // 剩余全部
                    charCount = estimatedChars;
                    i = length;
                } else { // 继续尝试放入更多字符
                    int width = lineWidth;

                    // Grows the line one character at a time while it still fits in maxWidth. For
                    // example, with 6-pixel letters and maxWidth 50, "hello world" reaches 8
                    // characters.
                    for(i = estimatedChars + this.textOffset; i < length && width + font.charWidth(chars[i]) <= maxWidth; ++i) {
                        width += font.charWidth(chars[i]);
                    }

                    int index = 0;
                    char ch;
                    //断在单词中间时
                    if(i < length && (ch = chars[i]) > ' ' && ch < 127) { // 后退寻找自然分隔符
                        for(index = i - 1; index > this.textOffset; --index) {
                            ch = chars[index];
                            if(ch <= ' ' || ch >= 127) {
                                i = index + 1;
                                break;
                            }
                            if(index < this.textOffset) {
                                i = index + 1;
                                break;
                            }
                        }
                    }
                    charCount = i - this.textOffset;
                }

                if(charCount > 0) {
                    char[] lineChars = new char[charCount];
                    System.arraycopy(chars, this.textOffset, lineChars, 0, charCount);
                    // The width is measured again for the characters actually taken, because
                    // backing up to a word break shortened the line.
                    lineWidth = (short)font.charsWidth(chars, this.textOffset, charCount);
                    this.textOffset = i;
                    outputLines.addElement(lineChars); //加入
                    this.remainingChars -= charCount; //剩余字符
                } else {
                	// Zero characters taken reports width 0, which layoutText treats as "does not
                	// fit on this line".
                	lineWidth = 0;
                }

                return lineWidth;
            }

            --estimatedChars;
        }

        return 0;
    }

    /**
     * 布局文本节点，按可用宽度自动换行
     * @param node 节点数据
     * @param font 字体
     * @param currentPos 当前位置
     * @return 布局后的位置
     */
    private Point layoutText(NodeData node, Font font, Rect currentPos) {
        // Space left on the current line. At or below 0 the text moves to a fresh line one text
        // row + 4 lower.
        int availableWidth = this.viewWidth - currentPos.right;
        // This local lineHeight is the bare font height and hides the static lineHeight inside
        // this method.
        int lineHeight = font.getHeight();
        if(availableWidth <= 0) {
            currentPos.left = 0;
            currentPos.right = 0;
            currentPos.top = currentPos.bottom;
            currentPos.bottom = (short)(currentPos.bottom + lineHeight + 4);
            availableWidth = this.viewWidth - currentPos.right;
        }

        Point resultPos = new Point();
        Rect rect = new Rect();
        Rect textRect = new Rect(currentPos.left, currentPos.top, currentPos.right, currentPos.bottom);
        try {
            // The title must not be null. A failure anywhere in this method is printed and null is
            // returned.
            char[] text = node.title.toCharArray();
            Vector textc = new Vector(20);
            // 总字数
            int totalChars = text.length;
            this.textOffset = 0;
            this.remainingChars = totalChars;
            // On a line taller than one text row, the text sits on the bottom row so that it lines
            // up with the line's baseline area.
            if(textRect.bottom > textRect.top + lineHeight + 4) {
                textRect.top = (short)(textRect.bottom - lineHeight - 4);
            }

            // An empty title gets a zero-width view at the current x and does not advance the
            // position.
            if(totalChars == 0) {//文字不存在
                resultPos.column = textRect.right;
                rect.left = rect.right = resultPos.column;
                rect.top = resultPos.row = textRect.top;
                rect.bottom = textRect.bottom;
                node.setView(rect);
                return resultPos;
            } else {//文字存在
            	//国字的宽度
                int currentLineWidth = font.charWidth('国');
                // Characters per line are estimated from the width of '国', a wide character.
                // Narrower text then grows to fit in wrapText.
                int charsPerLine = availableWidth / currentLineWidth;
                if(textRect.bottom > textRect.top + lineHeight + 4) {
                    textRect.top = (short)(textRect.bottom - lineHeight - 4);
                }
                short firstLineWidth = this.wrapText(text, font, charsPerLine, availableWidth, textc);
                // Nothing fits in the rest of the line, so the first line starts at x 0 on the
                // next line. The loop below then lays out all text at full width.
                if(firstLineWidth == 0) {
                    // 当前行放不下，从下一行开始
                    node.props.column = 0;
                    resultPos.column = 0;
                    rect.left = 0;
                    rect.right = 0;
                    node.props.row = textRect.bottom;
                    resultPos.row = textRect.bottom;
                    rect.top = textRect.bottom;
                    rect.bottom = textRect.bottom;
                    // At the very top of the content, the next row is placed one text row + 4
                    // down.
                    if(resultPos.row == 0) {
                        resultPos.row = (short)(lineHeight + 4);
                    }
                } else {
                    if(firstLineWidth <= 0) {
                        throw new Exception("the lineWidth invalide!");
                    }

                    // When text remains after the first line, the column is reset to 0. The loop
                    // below then sets it to the width of the last line, since continuation lines
                    // start at x 0.
                    if(this.textOffset < totalChars) {
                    	//换行了
                        rect.left = 0;
                        resultPos.column = 0;
                    } else {
                        rect.left = textRect.right;
                        resultPos.column = (short)(rect.left + firstLineWidth);
                    }

                    // resultPos.row becomes the top of the row after the first line. The loop adds
                    // one row for each further line.
                    if(textRect.bottom == 0) {
                        resultPos.row = (short)(lineHeight + 4);
                    } else {
                        resultPos.row = (short)(textRect.top + lineHeight + 4);
                    }

                    rect.top = textRect.top;
                    rect.right = (short)(textRect.right + firstLineWidth);
                    // 第一行的绘制起点
                    node.props.column = textRect.right;
                    node.props.row = textRect.top;
                }
                // 剩余文字按整行宽度排版
                while(this.textOffset < totalChars) {
                    // Continuation lines use the full view width.
                    resultPos.column = this.wrapText(text, font, this.viewWidth / currentLineWidth, this.viewWidth, textc);
                    resultPos.row = (short)(resultPos.row + lineHeight + 4);
                }

                // The counter is one row past the last line, so one row is subtracted. For
                // example, with top 40, row 20 and three lines, it runs 60 → 100 and then returns
                // to 80, the top of the last line.
                resultPos.row = (short)(resultPos.row - lineHeight - 4);//最后一行的顶部
                rect.bottom = (short)(resultPos.row + lineHeight + 4);
                if(rect.bottom < textRect.bottom) {
                    rect.bottom = textRect.bottom;
                }
                // items holds one char[] per wrapped line; paintText needs it to draw anything.
                node.items = textc;
                node.setView(rect);
                // Single-line text on a taller line keeps the line's top as the next row, so the
                // following sibling stays on the same line.
                if(resultPos.row < currentPos.bottom) {
                    resultPos.row = currentPos.top;
                }
                return resultPos;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 绘制节点及其子节点
     * @param g 图形上下文
     * @param node 要绘制的节点
     */
    private void paintNode(Graphics g, TreeNode node) {
        // Nodes outside the visible window are skipped together with their subtree. Any exception
        // while painting a node skips that node and its subtree silently.
        try {
            boolean drawChildren = true;
            Rect nodeBounds = node.view;
            // Tests for overlap with edges included, so a node touching the window edge is still
            // painted.
            if(nodeBounds.left <= this.clipRect.right && nodeBounds.right >= this.clipRect.left && nodeBounds.top <= this.clipRect.bottom && nodeBounds.bottom >= this.clipRect.top) {
                switch(node.depth) {
                    case 206:// image
                        ImageEntry imageNode = (ImageEntry)node;
                        paintImage(g, imageNode);
                        break;
                    case 207://TextField
                        this.paintTextField(g, (RoomInfo)node);
                        break;
                    case 216:// 下拉列表
                        this.paintListBox(g, (ItemEntry)node);
                        drawChildren = false;
                        break;
                    case 218:
                    case 303:
                    case 304:
                    case 306:
                    case 309:
                    case 307:
                    case 308:
                    case 305:
                        this.paintText(g, (NodeData)node);
                        break;
                    case 301:
                        this.paintFold(g, (ToggleNode)node);
                        drawChildren = false;

                }

                // ItemEntry and ToggleNode nodes clear drawChildren. An ItemEntry's options are
                // drawn only in the popup, and a fold paints its own children in paintFold.
                if(drawChildren) {
                    int childCount = node.getChildCount();
                    for(int i = 0; i < childCount; ++i) {
                        this.paintNode(g, node.getChild(i));
                    }
                }
            }
        } catch (Exception e) {
            // 绘制失败时忽略该节点
        }
    }

    /**
     * 绘制图片
     */
    private void paintImage(Graphics g, ImageEntry node) {
        // Images without a view are not painted.
        Rect imageRect = node.getView();
        if(imageRect == null) {
            return;
        } else {
            Image imageToUse = null;
            //优先使用缩放后的图片
            if(node.selectedImage != null) {
                imageToUse = node.selectedImage;
            } else {
                imageToUse = node.image;
            }

            // The width and height fields are zero until layout measured an image, so an image
            // that arrived after the last layout falls through to the placeholder branches below.
            if(imageToUse != null && this.showImages && node.width != 0 && node.height != 0) {
                TreeNode parent = node.getParent();
                // An image is highlighted when it has focus itself, or when its depth-202/203
                // parent does. The highlight is two rings: the outer in selectionColor and the
                // inner in selectionTextColor.
                if((node.visible && this.highlightEnabled) || (parent != null && (parent.getDepth() == 202 || parent.getDepth() == 203) && parent.visible && this.highlightEnabled)) {
                    int previousColor = g.getColor();
                    g.setColor(this.selectionColor);
                    g.drawRect(imageRect.left + this.origin.column - 2, imageRect.top + 2 + this.origin.row - 2, imageRect.right - imageRect.left + 3, imageRect.bottom - imageRect.top - 4 + 3);
                    g.setColor(this.selectionTextColor);

                    g.drawRect(imageRect.left + this.origin.column - 1, imageRect.top + 2 + this.origin.row - 1, imageRect.right - imageRect.left + 1, imageRect.bottom - imageRect.top - 4 + 1);
                    g.setColor(previousColor);
                }

                // The image is drawn 2 pixels below the view top, using part of the 4-pixel margin
                // layout added below it.
                g.drawImage(imageToUse, imageRect.left + this.origin.column, imageRect.top + 2 + this.origin.row, 20);
            } else {
                // With images hidden, a titled image shows a top and left edge plus its title. An
                // untitled one draws nothing, matching its zero-width layout.
                if(!this.showImages) {
                	if(node.title != null && node.title.length() > 0) {
                		// 不展示图片，画出边框并显示标题
                        g.drawLine(imageRect.left + this.origin.column, imageRect.top + 2 + this.origin.row,
                        		imageRect.right + this.origin.column, imageRect.top + 2 + this.origin.row); 
                        g.drawLine(imageRect.left + this.origin.column, imageRect.top + 2 + this.origin.row,
                        		imageRect.left + this.origin.column, imageRect.bottom - 2 + this.origin.row);
                        
                        if(node.title == null) {
                        	node.title = "";
                        }
                        g.drawString(node.title,
                                imageRect.left + 1 + this.origin.column, imageRect.top + 1 + 2 + this.origin.row,
                                20);
                	}
                }  else if(node.visible2) {
                    // The loading icon is loaded on first need and reused for every later
                    // placeholder.
                    if(this.loadingImage == null) {
                        Project pak = ResourceStore.getCommPak();
                        this.loadingImage = ((ImageElement)pak.getItem(0, 3)).getImage();
                    }
                    g.drawImage(this.loadingImage, imageRect.left + this.origin.column + 1, imageRect.top + 2 + this.origin.row + 1, 20);
                } else {
                	// 图片尚未加载，画出边框并显示加载中文字
                    g.drawLine(imageRect.left + this.origin.column, imageRect.top + 2 + this.origin.row,
                    		imageRect.right + this.origin.column, imageRect.top + 2 + this.origin.row); 
                    g.drawLine(imageRect.left + this.origin.column, imageRect.top + 2 + this.origin.row,
                    		imageRect.left + this.origin.column, imageRect.bottom - 2 + this.origin.row);
                    // With no image and no icon, it draws the same two edges as the hidden-image
                    // case with the loading text inside.
                    g.drawString("图片加载中…",
                            imageRect.left + 1 + this.origin.column, imageRect.top + 1 + 2 + this.origin.row,
                            20);
                }
            }

        }
    }

    /**
     * 绘制文本节点，链接类文本带下划线，选中时高亮
     */
    private void paintText(Graphics g, NodeData node) {
        // A null graphics or node throws NullPointerException. A node with no wrapped lines,
        // because layout has not run or its text was empty, draws nothing.
        if(g != null && node != null) {
            boolean isLink = false;
            if(node.items != null && node.items.size() != 0) {
                int previousColor = g.getColor();
                Font previousFont = g.getFont();
                // Text inside a depth-202/203 parent is drawn as a link in textColor with an
                // underline. Text inside 221 or 222 uses the same bold or size-8 font as layout.
                switch(node.parent.depth) {
                    case 202:
                        g.setColor(this.textColor);
                        isLink = true;
                        break;
                    case 203:
                        g.setColor(this.textColor);
                        isLink = true;
                        break;
                    case 221:
                        g.setFont(Font.getFont(previousFont.getFace(), Font.STYLE_BOLD, previousFont.getSize()));
                        break;
                    case 222:
                        g.setFont(Font.getFont(previousFont.getFace(), previousFont.getStyle(), 8));
                        break;
                    default:
                        break;
                }
                // 节点自身可获得焦点
                boolean selfFocusable = false;
                // Text nodes of these depths have focus themselves. Other link text is highlighted
                // through its parent's focus flag instead.
                if(node.depth == 303 || node.depth == 304 || node.depth == 306 || node.depth == 309
                        || node.getDepth() == 307 || node.getDepth() == 308 || node.getDepth() == 305) {
                    selfFocusable = true;
                    g.setColor(this.textColor);
                    isLink = true;
                }
                int rowHeight = g.getFont().getHeight() + 4;
                // The first line starts at the content position stored by layoutText. y is 2
                // pixels lower, matching the text padding.
                int y = node.props.row + this.origin.row + 2;
                char[] chars = (char[]) node.items.elementAt(0);
                int x = node.props.column + this.origin.column;
                int underlineOffset = rowHeight - 4;
                // The highlighted form fills a selectionColor bar behind each line and draws the
                // text in selectionTextColor. Only the first line is underlined in this form.
                if(isLink && (selfFocusable && node.visible || !selfFocusable && node.getParent().visible) && this.highlightEnabled) {
                    g.setColor(this.selectionColor);
                    g.fillRect(x - 1, y - 2, g.getFont().charsWidth(chars, 0, chars.length) + 1, rowHeight);
                    g.setColor(this.selectionTextColor);
                    g.drawChars(chars, 0, chars.length, x, y, 20);
                    if(isLink) {
                        g.drawLine(x, underlineOffset + y, x + g.getFont().charsWidth(chars, 0, chars.length), underlineOffset + y);
                    }
                    for(int i = 1; i < node.items.size(); ++i) {
                        char[] line = (char[]) node.items.elementAt(i);
                        y += rowHeight;
                        g.setColor(this.selectionColor);
                        // Continuation lines start near the view's left edge, because layoutText
                        // places them at x 0.
                        g.fillRect(this.bounds.left + 1, y - 2, g.getFont().charsWidth(line, 0, line.length) + 1, rowHeight);
                        g.setColor(this.selectionTextColor);
                        g.drawChars(line, 0, line.length, this.bounds.left + 2, y, 20);
                    }
                } else {
                    // The plain form draws every line in the current colour, underlining each one
                    // when the text is a link.
                    g.drawChars(chars, 0, chars.length, x, y, 20);
                    if(isLink) {
                        g.drawLine(x, underlineOffset + y, x + g.getFont().charsWidth(chars, 0, chars.length), underlineOffset + y);
                    }
                    for(int i = 1; i < node.items.size(); ++i) {
                        char[] line = (char[]) node.items.elementAt(i);
                        y += rowHeight;
                        g.drawChars(line, 0, line.length, this.bounds.left, y, 20);
                        if(isLink) {
                            g.drawLine(this.bounds.left, underlineOffset + y,
                                    this.bounds.left + g.getFont().charsWidth(line, 0, line.length), underlineOffset + y);
                        }
                    }
                }
                g.setColor(previousColor);
                g.setFont(previousFont);
            }
        } else {
            throw new NullPointerException();
        }
    }


    /**
     * 绘制文本字段RoomInfo
     */
    private void paintTextField(Graphics g, RoomInfo node) {
        if(g != null && node != null) {
            Rect fieldRect = new Rect();
            fieldRect.left = (short)(node.view.left + this.origin.column);
            fieldRect.right = (short)(node.view.right + this.origin.column);
            fieldRect.top = (short)(node.view.top + this.origin.row);
            fieldRect.bottom = (short)(node.view.bottom + this.origin.row);
            // The field's right edge is pulled back so it does not run into the scrollbar strip.
            if(fieldRect.right >= this.bounds.right) {
                fieldRect.right = (short)(this.bounds.right - 4 - 1);
            }

            // drawFrame moves fieldRect's top and bottom in by 2, and drawText then moves every
            // edge in by 2 more, so the text sits 4 pixels inside vertically.
            this.drawFrame(g, fieldRect, node.visible);
            
            char[] displayText = null;
            // The password value is shown when set, otherwise the notice text.
            if(node.password != null && node.password.length() != 0) {
                displayText = node.password.toCharArray();
            } else if(node.notice != null && node.notice.length() > 0) {
                displayText = node.notice.toCharArray();
            } else {
                displayText = new char[0];
            }

            // Fields whose ownerName is "password" are masked with '*'. toCharArray returns a new
            // array, so the node's stored strings stay unchanged.
            if(node.ownerName != null && node.ownerName.equals("password") && displayText != null && displayText.length > 0) {
                for(int i = 0; i < displayText.length; ++i) {
                    displayText[i] = '*';
                }
            }

            this.drawText(g, fieldRect, displayText, node.visible);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * 绘制边框
     */
    private void drawFrame(Graphics g, Rect rect, boolean visible) {
        // The rectangle passed in is changed in place: the top moves down 2 and the bottom up 2,
        // and callers keep measuring from those values.
        rect.top = (short)(rect.top + 2);
        rect.bottom = (short)(rect.bottom - 2);
        int previousColor = g.getColor();
        // With focus the frame gets a filled selectionColor background 1 pixel larger all round,
        // and lines in selectionTextColor.
        if(visible && this.highlightEnabled) {
            g.setColor(this.selectionColor);
            g.fillRect(rect.left - 1, rect.top - 1, rect.right - rect.left + 3, rect.bottom - rect.top + 3);
            g.setColor(this.selectionTextColor);
        } else {
            g.setColor(this.lineColor);
        }

        g.drawLine(rect.left, rect.top, rect.left, rect.bottom);
        g.drawLine(rect.left, rect.top, rect.right, rect.top);
        g.drawLine(rect.right, rect.top, rect.right, rect.bottom);
        g.drawLine(rect.left, rect.bottom, rect.right, rect.bottom);
        g.setColor(previousColor);
    }

    /**
     * 绘制文本
     */
    private void drawText(Graphics g, Rect fieldRect, char[] text, boolean visible) {
        // Also changes the caller's rectangle in place, moving each edge 2 pixels in.
        fieldRect.left = (short)(fieldRect.left + 2);
        fieldRect.right = (short)(fieldRect.right - 2);
        fieldRect.top = (short)(fieldRect.top + 2);
        fieldRect.bottom = (short)(fieldRect.bottom - 2);

        try {
            if(text != null && text.length > 0) {
                int previousColor = g.getColor();
                if(visible && this.highlightEnabled) {
                    g.setColor(this.selectionTextColor);
                } else {
                    g.setColor(this.lineColor);
                }

                Font originalFont = g.getFont();
                Font adjustedFont = g.getFont();
                int availableWidth = fieldRect.right - fieldRect.left;
                // The first guess is twice as many characters as '國'-width cells fit, allowing for
                // narrow characters. Width 100 with 12-pixel cells gives 16, which then drops one
                // at a time until the text fits.
                int charsToDisplay = (availableWidth << 1) / originalFont.charWidth('国');
                
                // 超出字数长度
                if(text.length < charsToDisplay) {
                    charsToDisplay = text.length;
                }

                while(adjustedFont.charsWidth(text, 0, charsToDisplay) > availableWidth) {
                    --charsToDisplay;
                }

                // Text that does not fit is cut without any marker, and nothing is drawn when the
                // width is 0 or less.
                if(charsToDisplay > 0 && availableWidth > 0) {
                    g.setFont(adjustedFont);
                    g.drawChars(text, 0, charsToDisplay, fieldRect.left, fieldRect.top + 2, 20);
                    g.setFont(originalFont);
                    g.setColor(previousColor);
                } else {
                    g.setFont(originalFont);
                    g.setColor(previousColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制下拉列表框
     * @param g 图形上下文
     * @param node 下拉列表节点，其children是可选项
     */
    private void paintListBox(Graphics g, ItemEntry node) {
        // A null graphics or node throws NullPointerException. Only the current option is drawn
        // here; the list itself is drawn by paintListNode.
        if(g != null && node != null) {
            Rect listRect = new Rect();
            listRect.left = (short)(node.view.left + this.origin.column);
            listRect.right = (short)(node.view.right + this.origin.column);
            listRect.top = (short)(node.view.top + this.origin.row);
            listRect.bottom = (short)(node.view.bottom + this.origin.row);
            if(listRect.right >= this.bounds.right) {
                listRect.right = (short)(this.bounds.right - 4 - 1);
            }

            // An unset option becomes the first one. After this paint, focusMatchingItem no longer
            // changes the choice because rowIndex is no longer negative.
            if(node.rowIndex == -1) {
                node.rowIndex = 0;
            }
            
            // 绘制边框
            this.drawFrame(g, listRect, node.visible);
            
            // 绘制当前选项的内容
            if(node.rowIndex >= 0 && node.children.size() > node.rowIndex) {
            	String showString = "";
                TreeNode child = node.getChild(node.rowIndex);
                // The label is the title of the option's first child, and that child must be a
                // NodeData.
                if(child != null && child.children.size() > 0) {
                    showString = ((NodeData)child.getChild(0)).title;
                }

                if(showString != null && showString.length() > 0) {
                    this.drawText(g, listRect, showString.toCharArray(), node.visible);
                }
            }

            // 绘制右侧的下拉按钮
            int previousColor = g.getColor();
            // The dropdown button is an 8-pixel-wide strip at the box's right edge, holding a
            // downward triangle.
            Rect iconRect = new Rect((short)(listRect.right - 8), listRect.top, listRect.right, listRect.bottom);
            int iconHeight = iconRect.bottom - iconRect.top;
            int iconWidth = iconRect.right - iconRect.left;
            g.setColor(12632256);
            g.fillRect(iconRect.left, iconRect.top, iconWidth, iconHeight);
            g.setColor(4210752);
            g.drawLine(iconRect.left, iconRect.top, iconRect.left, iconRect.bottom);
            g.drawLine(iconRect.left, iconRect.top, iconRect.right, iconRect.top);
            g.drawLine(iconRect.right, iconRect.top, iconRect.right, iconRect.bottom);
            g.drawLine(iconRect.left, iconRect.bottom, iconRect.right, iconRect.bottom);
            g.setColor(0);
            // The triangle's base sits 10/23 of the height below the top and its tip 10/23 above
            // the bottom. For a 20-pixel button that is 8 pixels from each edge.
            g.fillTriangle(iconRect.left + iconWidth / 4, iconRect.top + iconHeight * 10 / 23, iconRect.right - iconWidth / 4, iconRect.top + iconHeight * 10 / 23, iconRect.left + iconWidth / 2, iconRect.bottom - iconHeight * 10 / 23);
            g.setColor(previousColor);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Sizes and places the thumb by the ratio of view to content, using 8-bit fixed point. With
     * height 318 and content 954, (318 << 8) / 954 = 85, and 85 × 318 >> 8 gives a 105-pixel
     * thumb.
     */
    private void paintScrollbar(Graphics g, int x, int y, int width, int height, int contentHeight, int scrollY) {
        // 计算滚动条滑块的高度
        int thumbHeight = contentHeight > height ? (height << 8) / contentHeight * height >> 8 : height;

        // 计算滚动条滑块的顶部位置
        int thumbTraceTop = contentHeight > height ? ((scrollY * height << 8) / contentHeight >> 8) + y : y;
        
        // Very long content still gets an 8-pixel thumb, so it stays visible and tappable.
        if(thumbHeight < 8) {
            thumbHeight = 8;
        }

        int previousColor = g.getColor();
        
        // 绘制滚动条轨道的两侧边框线
        g.setColor(this.scrollbarTrackColor);
        g.drawLine(x, y, x, y + height);
        g.drawLine(x + 4, y, x + 4, y + height);
        
        // 绘制滚动条滑块
        g.setColor(this.scrollbarColor);
        g.fillRect(x + 1, thumbTraceTop, 3, thumbHeight);
        g.setColor(previousColor);

        // 更新滑块的位置和高度
        this.scrollbarY = thumbTraceTop;
        this.scrollbarHeight = thumbHeight;
    }

    /**
     * Only stored for isEnabled; no layout or paint path reads it.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    ////////////////////////////////////////////////
    // 表单节点搜索方法
    ////////////////////////////////////////////////

    /**
     * 向上查找最近的ToggleNode父节点
     * @param node 起始节点
     * @return 找到的ToggleNode或null
     */
    private static ToggleNode findFoldAncestor(TreeNode node) {
        // The search starts at the parent, so a fold is never its own ancestor. null gives null,
        // and a node with no fold above it gives null.
        if(node == null) {
            return null;
        } else {
            for(node = node.parent; node != null; node = node.parent) {
                if(node.depth == 301) {
                    break;
                }
            }

            return node != null ? (ToggleNode)node : null;
        }
    }

    ////////////////////////////////////////////////
    // 折叠节点布局和绘制方法
    ////////////////////////////////////////////////

    /**
     * 布局折叠节点，节点本身占一行，子节点排在其下方
     * @param font 字体
     * @param spaceArea 当前位置
     * @param fold 折叠节点
     * @return 布局后的位置
     */
    private Point layoutFold(Font font, Rect spaceArea, ToggleNode fold) {
        // Works on a copy so the caller's rectangle is not moved by the fold's children.
        Rect spaceAreaTemp = new Rect(spaceArea.left, spaceArea.top, spaceArea.right, spaceArea.bottom);
        Point newPosition = new Point();
        
        // 需要左对齐
        if(spaceAreaTemp.right != 0) {
            spaceAreaTemp.right = 0;
            spaceAreaTemp.top = spaceAreaTemp.bottom;
            spaceAreaTemp.bottom = (short)(spaceAreaTemp.bottom + defaultFont.getHeight());
        }
        
        Rect toggleRect= new Rect();
        toggleRect.left = 0;
        // The header is as wide as the collapsed icon plus 2 and as tall as the icon plus 4, but
        // at least one lineHeight.
        toggleRect.right =(short)( toggleRect.left + ToggleNode.collapsedIcon.getWidth() + 2);
        toggleRect.top = spaceAreaTemp.top;
        toggleRect.bottom = (short)(spaceAreaTemp.top + ToggleNode.collapsedIcon.getHeight() + 4);
        if(toggleRect.bottom < toggleRect.top + lineHeight) {
            toggleRect.bottom = (short)(toggleRect.top + lineHeight);
        }
        
        // 收起状态下的区域
        Rect toggleViewRect = new Rect(toggleRect.left, toggleRect.top, toggleRect.right, toggleRect.bottom);
        // The header keeps its own copy, because the toggleRect variable is grown below into the
        // expanded area.
        fold.toggleRect = toggleViewRect;
        fold.toggleRect.left = toggleViewRect.left;
        fold.toggleRect.right = toggleViewRect.right;
        
        spaceAreaTemp.left = 0;
        spaceAreaTemp.right = 0;
        
        // Children start at x 0 directly below the header, whatever the fold's current state.
        spaceAreaTemp.top = toggleRect.bottom;
        spaceAreaTemp.bottom = (short)(toggleRect.bottom + defaultFont.getHeight());
        for(int i = 0; i < fold.children.size(); ++i) {
        	
            TreeNode child = fold.getChild(i);
            newPosition = this.layoutNode(font, spaceAreaTemp, child);
            // 合并子节点区域，得到展开状态下的区域
            toggleRect= unionRect(toggleRect, child.view);
            spaceAreaTemp.right = newPosition.column;
            spaceAreaTemp.top = newPosition.row;
            spaceAreaTemp.bottom = child.view.bottom;
        }
        
        // The open area is 4 pixels wider than the union of header and children.
        toggleRect.right += 4;
        fold.expandedRect = toggleRect;
        // The height the fold gains when it opens. For example, with the header ending at 120 and
        // the children at 260, sizeDelta is 140.
        fold.sizeDelta = fold.expandedRect.bottom - fold.toggleRect.bottom;
        // The view matches the current state, so a closed fold takes only its header row and later
        // siblings are placed right below it.
        if(fold.expanded) {
            fold.setView(fold.expandedRect);
        } else {
            fold.setView(fold.toggleRect);
        }

        // The next sibling starts at x 0, 4 pixels below the fold's current view.
        newPosition.column = 0;
        newPosition.row = (short)(fold.view.bottom + 4);
        return newPosition;
    }

    /**
     * 绘制折叠节点，展开状态变化时调整后续节点的位置
     */
    private void paintFold(Graphics g, ToggleNode fold) {
        g.setColor(this.lineColor);
        Rect toggleRect = fold.toggleRect;
        Image currentIcon = null;
        if(!fold.expanded) {
            currentIcon = ToggleNode.collapsedIcon;
        } else {
            currentIcon = ToggleNode.expandedIcon;
        }

        if(currentIcon != null) {
	    	// With focus, the icon gets two rings: the outer in textColor and the inner in
	    	// selectionTextColor.
	    	if(fold.visible && this.highlightEnabled) {
                int previousColor = g.getColor();
                g.setColor(this.textColor);
                g.drawRect(toggleRect.left + this.origin.column - 2, toggleRect.top + 2 + this.origin.row - 2,
                		toggleRect.right - toggleRect.left + 3, toggleRect.bottom - toggleRect.top - 4 + 3);
                g.setColor(this.selectionTextColor);
                g.drawRect(toggleRect.left + this.origin.column - 1, toggleRect.top + 2 + this.origin.row - 1,
                		toggleRect.right - toggleRect.left + 1, toggleRect.bottom - toggleRect.top - 4 + 1);
                g.setColor(previousColor);
            }
	    	g.drawImage(currentIcon, toggleRect.left + this.origin.column,
	     		   toggleRect.top + 2 + this.origin.row, 20);
        }

        
        String showText;
        // The label says whether clicking will hide or show the content, according to the current
        // state.
        if (fold.expanded) {
        	showText = "隐藏信息...";
        } else {
        	showText = "查看更多...";
        }
        char[] text = showText.toCharArray();
        Rect textRect = new Rect();
        textRect.left = (short)(toggleRect.right + 2);
        textRect.right = (short)(textRect.left + defaultFont.charsWidth(text, 0, text.length));
        textRect.top = toggleRect.top;
        textRect.bottom = (short)(textRect.top + defaultFont.getHeight());
        g.drawChars(text, 0, text.length, textRect.left, textRect.top + this.origin.row, 20);
        
        // Children are painted only when open; paintNode culls them against the window as usual.
        if(fold.expanded) {
            int childCount = fold.children.size();
            for(int i = 0; i < childCount; ++i) {
                this.paintNode(g, fold.getChild(i));
            }
        }

        // The first paint after expanded changes moves the layout instead of waiting for a
        // relayout. Every ancestor's bottom and every later sibling at each level shift by
        // sizeDelta, which is +140 on opening in the example and -140 on closing.
        if(fold.lastExpanded != fold.expanded) {
            Rect rect = null;
            int sizeDelta;
            if(fold.expanded) {
                sizeDelta = fold.sizeDelta;
                rect = fold.expandedRect;
            } else {
                sizeDelta = -fold.sizeDelta;
                rect = fold.toggleRect;
            }

            fold.setView(rect);
            TreeNode child = fold;

            // 逐级调整祖先节点的高度，并移动其后的兄弟节点
            for(TreeNode node = fold.parent; node != null; node = node.parent) {
                boolean afterChild = false;
                node.view.bottom = (short)(node.view.bottom + sizeDelta);

                for(int i = 0; i < node.children.size(); ++i) {
                    TreeNode sibling = node.getChild(i);
                    // Siblings are compared by identity, and only those after the path to the fold
                    // are shifted.
                    if(sibling == child) {
                        afterChild = true;
                    } else if(afterChild) {
                        this.shiftNodeY(sibling, sizeDelta);
                    }
                }

                // Moving up one level repeats the shift for the siblings that follow this branch
                // in the parent.
                child = node;
            }
            
            // Keeping contentHeight in step keeps scrolling limits and the scrollbar right until
            // the next layout.
            this.contentHeight += sizeDelta;
            fold.lastExpanded = fold.expanded;
        }

    }

    /**
     * 垂直移动节点及其所有子节点
     * @param node 节点
     * @param offset 偏移量
     */
    private void shiftNodeY(TreeNode node, int offset) {
        // A fold moves both its header and open rectangles, so either state lands in the right
        // place.
        if(node.depth == 301) {
            ToggleNode toggle = (ToggleNode)node;
            toggle.toggleRect.top = (short)(toggle.toggleRect.top + offset);
            toggle.toggleRect.bottom = (short)(toggle.toggleRect.bottom + offset);
            toggle.expandedRect.top = (short)(toggle.expandedRect.top + offset);
            toggle.expandedRect.bottom = (short)(toggle.expandedRect.bottom + offset);
        } else if(node.view != null) {
            node.view.top = (short)(node.view.top + offset);
            node.view.bottom = (short)(node.view.bottom + offset);
        }

        // A depth-218 text node also moves its first-line position, which paintText draws from.
        if(node.depth == 218) {
            ((NodeData)node).props.row = (short)(((NodeData)node).props.row + offset);
        }

        // The whole subtree moves by the same offset.
        for(int i = 0; i < node.children.size(); ++i) {
            this.shiftNodeY(node.getChild(i), offset);
        }

    }
    ////////////////////////////////////////////////
    // 事件处理方法
    ////////////////////////////////////////////////
    /**
     * 处理点击事件
     * @param clickX 点击X坐标
     * @param clickY 点击Y坐标
     * @return 是否处理了点击
     */
    public final boolean handleClick(int clickX, int clickY) {
        // Returns false before the first layout or when the tap hits no focusable item.
        if(this.state == null) {
            return false;
        }
        
        // Taps in a 12-pixel-wide band starting 4 pixels left of the scrollbar are scrollbar taps.
        // Above the thumb pages up, below it pages down, and on the thumb nothing moves, but the
        // tap still counts as handled.
        if (Card2.inRect(clickX, clickY, this.bounds.right - 4, this.bounds.top, 12, this.viewHeight)) { // 右边滚动条
        	// 点在滑块上方
        	if (clickY >= this.bounds.top && clickY <= this.scrollbarY) {
        		this.pageUp();
        	}
        	// 点在滑块下方
        	else if (clickY >= this.scrollbarY + this.scrollbarHeight && clickY <= this.bounds.top + this.viewHeight) {
        		this.pageDown();
        	}
        	
        	return true;
        }

        int newSelection = -1;
        hit = false;
        hitNode = null;
        // Items are tested in tree order, so a parent registered before its children wins when
        // both contain the tap. Each item's top is shifted by 20 and by scrollY.
        for (int i = 0; i < state.items.size(); i++) {
            TreeNode node = (TreeNode) state.items.elementAt(i);
            // 检查点击是否在当前节点内
            if(Card2.inRect(clickX, clickY, node.view.left, node.view.top + 20 + this.scrollY,
                        node.view.right - node.view.left,
                        node.view.bottom - node.view.top)) {
                hitNode = node;
                hit = true;
                newSelection = i;
                break;
            }
        }
        if (newSelection == -1) {
            hitNode = null;
            hit = false;
        }
        if (hit && hitNode != null && newSelection != -1) {
            // Tapping the focused item only sets alreadySelected. A tap on any other item moves
            // focus to it.
            if (newSelection == state.selected) {
                alreadySelected = true;
            }
            else {
                if (state.listener != null) {
                    state.listener.visible = false;
                }
                if (state.items.size() > 0) {
                    state.listener = hitNode;
                    state.selected = newSelection;
                    state.listener.visible = true;
                }
            }
            // Any hit reports true, whether focus moved or not.
            return true;
        }
        return false;
    }
}
