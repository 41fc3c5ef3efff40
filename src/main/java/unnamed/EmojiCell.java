/*
 * Page cell that registers the page as its handler and consumes each press without acting.
 */
package unnamed;

/**
 * 表情页面中的一个格子，包含一个表情图片。按下时页面的pressAt已使其获得焦点，
 * 格子只吞掉这次按下。
 */
final class EmojiCell extends Widget
{
    EmojiCell(UiMetrics page)
    {
        setHandler(page);
    }

    public final boolean handlePointerPressed(int x, int y)
    {
        return true;
    }
}
