/*
 * Plain data holder for one notice. Its public fields hold the title, the game and message ids,
 * the type, the content, a link, the left button text and a display delay, and toString lists
 * every field on one line.
 */
package unnamed;

public final class NoticeMessage {
    /**通知标题;
     */
    public String title;
    public int gameId;
    /**消息ID,用以标识当前消息;
     */
    public int id;
    public byte type;
    public String content;
    /**点击跳转的Url,;
     */
    public String url;
    /**左键显示的文字
     */
    public String leftButton;
    /**延迟多少秒后再显示;
     */
    public int delaySecond;

    public NoticeMessage() {
        System.currentTimeMillis();
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Title=" + this.title + ",GameId=" + this.gameId + "ID=" + this.id + ",Type=" + this.type + ",Content=" + this.content + ",Url=" + this.url + ",LeftButton=" + this.leftButton + ",DelaySecond=" + this.delaySecond);
        return buffer.toString();
    }
}
