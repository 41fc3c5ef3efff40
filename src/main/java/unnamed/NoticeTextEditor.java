package unnamed;

final class NoticeTextEditor
        extends TextEditor
{
    public final boolean dispatchEvent(Object source, Widget widget)
    {
        // The left key opens the notice's link in the browser; the back key returns to the hall.
        if (source != null && source == HallScreen.getNoticeLabel(hall))
        {
            GameScreen.sendRequest(HallScreen.noticeText);
            return true;
        }
        if (source == getRightSoftKey())
        {
            GameScreen.showScreen(hall);
            return true;
        }
        // Any other event goes on to TextEditor.
        return super.dispatchEvent(source, widget);
    }

    private final HallScreen hall;

    NoticeTextEditor(HallScreen h)
    {
        hall = h;
    }

}
