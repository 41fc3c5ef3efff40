/*
 * An emoji picker grid built on Container. The constructor loads every frame of a 9-by-6 tile
 * sheet, wraps each in a focusable cell, and lays the cells out in rows of 9, 6 or 3 depending on
 * width. It grows the container height and contentLength as rows are added. Arrow keys move focus
 * through the grid with wrap-around, setFocusIndex scrolls the focused cell into view, and
 * onFocusChanged moves a tip panel beside it showing the emoji's path. The images sit in a static
 * cache shared by every instance and by drawEmoji.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 用于显示所有表情的页面，该页面由多个格子组成，每个格子显示一个预定义的表情。
 */

public final class UiMetrics extends Container
{
    /**
     * 预定义的表情名称。
     */
    public static final String emojiNames[] = { "wx", "pz", "se", "fd", "dy",
            "ll", "hx", "bz", "shui", "dk", "gg", "fn", "tp", "cy", "jy",
            "ng", "kuk", "feid", "zk", "tu", "tx", "ka", "baiy", "am",
            "jie", "kun", "jk", "lh", "hanx", "db", "fendou", "zhm", "yiw",
            "xu", "yun", "zhem", "shuai", "kl", "qiao", "zj", "shan", "fad",
            "aiq", "tiao", "zhao", "mm", "zhd", "dao", "qiang", "ruo", "ws",
            "shl", "fw", "oh" };
    /**
     * The static block raises this to the longest name, "fendou" at 6 characters, and then adds 1,
     * giving 7.
     */
    private static int maxNameLength = 3;

    static
    {
        int i = emojiNames.length - 1;
        for (; i >= 0; i--)
            if (maxNameLength < emojiNames[i].length())
                maxNameLength = emojiNames[i].length();
        maxNameLength += 1;
    }

    /**
     * 表情图片的宽度。
     */
    public static int cellWidth = 22;
    /**
     * 表情图片的高度。
     */
    public static int cellHeight = 22;
    /**
     * 表情的数量。
     */
    private static final int TOTAL_EMOTION_COUNT = 9*6;
    /**
     * 表情图片缓存。
     */
    private static Widget[] emojiImages = new Widget[TOTAL_EMOTION_COUNT];
    /**
     * 当前行中下一个格子的横坐标，相对于容器左上角的坐标。
     */
    private int nextX;
    /**
     * 当前行中下一个格子的纵坐标，相对于容器左上角的坐标。
     */
    private int nextY = 3;
    /**
     * 第一个格子的横坐标。仅用在计算其它格子横坐标时间。第一行所有格子的纵坐
     * 标都是一样的就是nextY的初始值。
     */
    private int firstX = -1;
    /**
     * 每行的格子数量。
     */
    private int columns;
    /**
     * 表情说明面板控件。
     */
    private TextBlock tipPanel = new TextBlock();
    /**
     * 格子的宽度。
     */
    private int cellSpan = 0;

    /**
     * All 54 cells are added before the tip panel, so children 0 to 53 are the cells and a focus
     * index equals an emoji index.
     */
    public UiMetrics()
    {
        /**
         * 表情名称对应的中文说明。
         */
        String emojiNames2[] = { "微笑", "撇嘴", "色", "发呆",
                "得意", "流泪", "憨笑", "闭嘴", "睡", "大哭", "尴尬", "愤怒", "调皮",
                "呲牙", "惊讶", "难过", "酷", "非典", "抓狂", "吐", "偷笑", "可爱",
                "白眼", "傲慢", "饥饿", "困", "惊恐", "流汗", "憨笑", "大兵", "奋斗",
                "咒骂", "疑问", "嘘", "晕", "折磨", "衰", "骷髅", "敲打", "再见",
                "闪人", "发抖", "爱情", "跳", "找", "美眉", "炸弹", "刀", "强", "弱",
                "握手", "胜利", "飞吻", "窝火", };

        // Each call replaces its slot with a new sprite over the already loaded sheet, so a second
        // instance gets its own sprite objects.
        for (int i = 0; i < TOTAL_EMOTION_COUNT; i++)
            loadEmojiImage(i);
        for (int i = 0; i < TOTAL_EMOTION_COUNT; i++)
        {
            Widget img = emojiImages[i];
            // Each cell is its image plus a 2-pixel margin on every side.
            Widget cell = new EmojiCell(this);
            cell.focusBorderColor = 0x85BEEC;
            cell.focusBackgroundColor = 0x5180AA;
            cell.setSize(img.getWidth() + 4, img.getHeight2() + 4);
            img.setPosition(2, 2);
            cell.addChild(img);

            Widget w = cell;
            UiMetrics self = this;
            int k = barWidth;
            // The column count is fixed on the first cell: the width less barWidth, divided by the
            // cell width, snapped down to 9, 6 or 3, each of which divides 54. For example width
            // 200, bar 5 and cell 26 give 7, which snaps to 6, and anything narrower than six
            // cells still gets 3.
            if (self.firstX == -1)
            {
                self.columns = (self.getWidth() - k) / w.getWidth();

                if (self.columns >= 9)
                    self.columns = 9;
                else
                    if (self.columns >= 6)
                        self.columns = 6;
                    else
                        self.columns = 3;
                // Centres the rows; in the example firstX = (195 - 6 * 26) / 2 = 19.
                self.firstX = (self.getWidth() - k - self.columns
                        * w.getWidth()) / 2;
                self.nextX = self.firstX;
            }
            // Starts a new row when the next cell would cross the right margin mirrored from
            // firstX. In the example, the seventh cell at 175 + 26 = 201 exceeds 195 - 19 = 176
            // and wraps.
            if (self.nextX + w.getWidth() > self.getWidth() - k - self.firstX)
            {
                self.nextX = self.firstX;
                self.nextY += w.getHeight2();
            }
            w.setPosition(self.nextX, self.nextY);
            self.nextX += w.getWidth();
            // The container grows row by row. contentLength and scrollStep (one row height) are
            // refreshed for every cell, and the last setSize adds vertical padding on both sides.
            self.setSize(self.getWidth(), self.nextY + w.getHeight2());
            self.addChild(w);
            self.contentLength = self.nextY + w.getHeight2();
            self.scrollStep = w.getHeight2();
            self.setSize(self.getWidth(), self.contentLength + 2 * self.paddingY);
            
            if(cellSpan==0)
            	cellSpan = cell.getWidth();
        }

        tipPanel.backgroundColor = 0x152F44;
        tipPanel.borderColor = 0x7FD2ED;
        tipPanel.enabled = false;
        tipPanel.color = 0x7FD2ED;
        // The tip starts on the focused cell's path. It is padded by 8 and 2 pixels over its size
        // after setText and placed beside the focused cell.
        tipPanel.setText(getEmojiPath(getFocusIndex()));
        tipPanel.setSize(tipPanel.getWidth() + 8, tipPanel.getHeight2() + 2);
        tipPanel.setAlignment(1);
        Widget focused = getFocusedChild();
        tipPanel.setPosition(computeTipX(focused), computeTipY(focused));
        addChild(tipPanel);
        
        // 设置导航键
        setNavigationKeys(0, 0);
    }

    /**
     * 加载emojiId标识的图片到emojiImages数组中。
     */
    private static void loadEmojiImage(int emojiId)
    {
        // Out-of-range ids are ignored, leaving their slot null.
        if ((emojiId < 0) || (emojiId >= TOTAL_EMOTION_COUNT))
            return;

        // Finds any loaded frame and builds a new TileSprite over the same sheet image showing
        // frame emojiId, so the resource pak is read only when nothing is cached yet.
        int i = 0;
        for (int v = TOTAL_EMOTION_COUNT; i < v; i++)
        {
            if (emojiImages[i] == null)
                continue;

            // 复用已加载的表情图片
            TileSprite sprite = new TileSprite();
            sprite.configure(((TileSprite) emojiImages[i]).image, 0, 0,
            		((TileSprite) emojiImages[i]).image.getWidth(),
                    ((TileSprite) emojiImages[i]).image.getHeight(), 9, 6);
            sprite.setFrame(emojiId);
            emojiImages[emojiId] = sprite;
            break;
        }

        // With nothing cached, item (0, 7) of the common pak becomes the sheet, cut into 9 columns
        // and 6 rows, and the cell size is recorded; for example a 198x132 sheet gives 22x22.
        if (emojiImages[emojiId] == null)
        {

            Project pak = ResourceStore.getGameCommPak();
            Image image = ((ImageElement) pak.getItem(0, 7)).getImage();
            TileSprite sprite = new TileSprite();
            sprite.configure(image, 0, 0, image.getWidth(), image
                    .getHeight(), 9, 6);
            sprite.setFrame(emojiId);
            emojiImages[emojiId] = sprite;
            
            UiMetrics.cellWidth = image.getWidth() / 9;
            UiMetrics.cellHeight = image.getHeight() / 6;
        }
    }

    /**
     * 在图形接口v的默认位置处绘制索引为emoji的表情，该图形接口上已经设置好了
     * 坐标变换矩阵和裁剪区域。
     */
    public static void drawEmoji(Graphics v, int emoji)
    {
        // Invalid ids draw nothing, and a missing frame is loaded on demand. The sprite paints at
        // its own position, which is (2, 2) once a UiMetrics has placed it in a cell.
        if ((emoji < 0) || (emoji >= TOTAL_EMOTION_COUNT))
            return;
        if (emojiImages[emoji] == null)
            loadEmojiImage(emoji);
        emojiImages[emoji].paint(v);
    }

    public final void tick()
    {
        super.tick();
        onOffsetChanged();
    }

    /**
     * 返回表情名称index对应的文件名称，如果不存在该表情名称，则返回一个空串。
     */
    public static String getEmojiPath(int index)
    {
        // Returns '/' plus the short name, for example "/wx" for index 0, and the empty string out
        // of range.
        return (index < 0 || index >= emojiNames.length) ? "" : ('/' + emojiNames[index]);
    }

    public final boolean handleGameKey(int keyCode, int gameAction)
    {
        // Because focus index equals emoji index, row and column follow from columns; with 6
        // columns, index 13 is row 2, column 1.
        int index = getFocusIndex();
        int col = index % columns;
        int row = index / columns;
        switch (gameAction)
        {
        case Canvas.UP:
            if (index < 0 || index >= TOTAL_EMOTION_COUNT)
                break;
            // Moving up from the top row wraps to the same column of the last row. With 6 columns
            // and col 1, the candidate -5 is negative, so 9 * 6 + 1 = 55 is tried; that is past
            // the end, so 8 * 6 + 1 = 49 is used.
            row--;
            if ((index = row * columns + col) < 0
                    && (index = ((emojiNames.length + columns - 1) / columns)
                            * columns + col) >= emojiNames.length)
                index = (((emojiNames.length + columns - 1) / columns) - 1)
                        * columns + col;
            if (index >= 0)
            {
                setFocusIndex(index);           
                onFocusChanged(null, getFocusedChild());
                return true;
            }
            break;

        case Canvas.DOWN:
            if (index < 0 || index >= TOTAL_EMOTION_COUNT)
                break;
            row++;

            // Moving down past the last row wraps to the same column in the first row.
            if ((index = row * columns + col) >= TOTAL_EMOTION_COUNT)
                index = col;
            if (index < TOTAL_EMOTION_COUNT)
            {
                setFocusIndex(index);
                onFocusChanged(null, getFocusedChild());
                return true;
            }
            break;

        case Canvas.LEFT:
            // LEFT and RIGHT step through all 54 in order, crossing rows at their ends and
            // wrapping between the first and last emoji.
            index = index == 0 ? (emojiNames.length - 1) : index - 1;
            setFocusIndex(index);
            onFocusChanged(null, getFocusedChild());
            return true;

        case Canvas.RIGHT:
            index = index == emojiNames.length - 1 ? 0 : index + 1;
            setFocusIndex(index);
            onFocusChanged(null, getFocusedChild());
            return true;
        }
        // Reached for other actions, and for UP/DOWN when the focus index is out of range, which
        // then scroll by scrollStep.
        return super.handleGameKey(keyCode, gameAction);
    }

    public final void setFocusIndex(int focusIndex)
    {
    	// 设置焦点后调整滚动偏移，使焦点格子完全可见
    	super.setFocusIndex(focusIndex);
    	
    	Widget dWidget = getFocusedChild();
    	// Cell positions are in unscrolled content coordinates. A cell above the view scrolls up
    	// with a 3-pixel gap, for example offset 100 and cell y 90 give a top of -10 and a new
    	// offset of 87. A cell below scrolls just enough to show its bottom edge.
    	int dWidgetTop = dWidget.getY() - scrollOffset;
    	int dWidgetButtom = dWidget.getY() + dWidget.getHeight2() - scrollOffset - contentHeight;
    	
    	if (dWidgetTop < 0)
    	{
    		setScrollOffset(scrollOffset + dWidgetTop - 3);
    	} else if (dWidgetButtom > 0)
    	{
    		setScrollOffset(scrollOffset + dWidgetButtom);
    	}
    }

    /**
     * Refreshes the tip's text and size, then places it. A cell in the last column pins the tip 4
     * pixels from the right edge; other cells use computeTipX.
     */
    public final void onFocusChanged(Widget old, Widget focused)
    {
        super.onFocusChanged(old, focused);
        int index = getFocusIndex();
        String emojiText = getEmojiPath(index);
        tipPanel.setText(emojiText);
        tipPanel.setSize(tipPanel.getWidth() + 8, tipPanel.getHeight2() + 2);
        Widget w = getFocusedChild();

        if ((index + 1) % columns == 0)
        {
            tipPanel.setPosition(width - tipPanel.getWidth() - 4,
                    computeTipY(w));
        }
        else
        {
            tipPanel.setPosition(computeTipX(w),
                    computeTipY(w));
        }
    }

    /**
     * Compute the horizontal position(x coordinate) of tip panel.
     * 
     * @param currentFocus
     *            current cell containing emoji image and being focused on.
     */
    private int computeTipX(Widget currentFocus)
    {
        // Prefers 1 pixel right of the cell, or flush against its left side if that would cross
        // the width. For example width 200, cell x 170 and width 26, and tip width 30 give 197,
        // then 227 > 200, so 140.
        int x = currentFocus.getX() + currentFocus.getWidth() + 1;
        if ((x + tipPanel.getWidth()) > width)
            x = currentFocus.getX() - tipPanel.getWidth();
        return x;
    }

    /**
     * Compute the position(y coordinate) of tip panel.
     * 
     * @param currentFocus
     *            current cell containing emoji image and being focused on.
     */
    private int computeTipY(Widget currentFocus)
    {
        // Prefers directly above the cell, or just below it if that would go above the top. For
        // example cell y 3 and tip height 16 give -13, so y = 3 + 26 = 29.
        int y = currentFocus.getY() - tipPanel.getHeight2();
        if (y < 0)
        {
            y = currentFocus.getY() + currentFocus.getHeight2();
        }
        return y;
    }
}
