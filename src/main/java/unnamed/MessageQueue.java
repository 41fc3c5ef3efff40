/*
 * Static message store with three lists: pending notices, read notices and archived notices, each
 * with its own separately kept counter. setMessages installs the pending list, and current peeks
 * at its head. advance moves the head into the read list. archiveLogged moves a chosen read
 * message into the archive and calls UsageStats.incrementCounter(1). All state is static and
 * shared, with no synchronization.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

public final class MessageQueue {

    // 待阅读的通知消息列表；
    private static Vector messages = new Vector();
    // 待阅读消息的页数；
    private static int messageCount = 0;

    // 已经被读过的通知消息列表；
    private static Vector logged = new Vector();
    // 已经被读的消息的页数；
    private static int loggedCount = 0;

    // 已经阅读并且标识了的消息列表；
    private static Vector archived = new Vector();
    // 已经阅读并且标识了的消息的页数；
    private static int archivedCount = 0;

    public static void setMessages( Vector messages ) {
        // A null list is ignored, so the previous list and count stay in place.
        if ( messages == null ) {
            return;
        }

        MessageQueue.messages = messages;
        messageCount = messages.size();
    }

    // 取消息队列当前第一个元素；
    public static NoticeMessage current() {
        if ( messages != null && messages.size() > 0 ) {
            return ( NoticeMessage ) messages.elementAt( 0 );
        }
        return null;
    }

    // 获取通知消息的条数；
    public static int getMessageCount() {
        return messageCount;
    }

    public static int getLoggedCount() {
        return loggedCount;
    }

    // 将待阅读队列的第一条消息移入已读列表；
    public static void advance() {
        if ( messages == null ) {
            return;
        }
        if ( messages.size() == 0 ) {
            return;
        }
        if ( logged == null ) {
            return;
        }

        // 已读记录上限条数为20；
        if ( logged.size() > 20 ) {
            // 当阅读的消息的数量超过指定值时，就将第一条已阅消息删除，前面的消息向前移动一位；
            loggedCount--;
            // Trimming happens before the add, so the read list settles at 21 entries: 21 drops to
            // 20, then the new message brings it back to 21.
            logged.removeElementAt( 0 );
        }

        // 当前阅读的消息；
        NoticeMessage nm = MessageQueue.current();
        // current() is read before the removal because it returns element 0.
        messages.removeElementAt( 0 );

        // The counter is decremented independently of the Vector, so it is clamped at 0 rather
        // than recomputed from messages.size().
        messageCount--;
        if ( messageCount < 0 ) {
            messageCount = 0;
        }

        Calendar now = Calendar.getInstance();
        StringBuffer savedAt = new StringBuffer();
        savedAt.append( '(' )
                .append( now.get( Calendar.YEAR ) ).append( '-' ).append( now.get( Calendar.MONTH ) + 1 ).append( '-' )
                .append( now.get( Calendar.DATE ) ).append( ' ' ).append( now.get( Calendar.HOUR_OF_DAY ) )
                .append( ':' ).append( ArrayUtil.padTwoDigits( now.get( Calendar.MINUTE ) ) ).append( ':' )
                .append( ArrayUtil.padTwoDigits( now.get( Calendar.SECOND ) ) ).append( ") " )
                .toString();

        logged.addElement( nm );
        loggedCount++;

    }

    // 阅读已经读取的消息；
    public static NoticeMessage archiveLogged( int num ) {
        NoticeMessage message = null;
        try {
            // Any index outside the read list, or a missing list, yields null without changing any
            // state.
            if ( logged == null || logged.size() == 0 || archived == null || num < 0 || num >= logged.size() ) {
                return null;
            }

            message = ( NoticeMessage ) logged.elementAt( num );
            logged.removeElementAt( num );
            loggedCount--;
            if ( loggedCount < 0 ) { // 防错处理；
                loggedCount = 0;
            }

            archived.addElement( message );
            archivedCount++;
            UsageStats.incrementCounter( 1 );
        } catch ( Exception e ) {
            return null;
        }
        return message;
    }

}
