/*
 * An immutable pair of folder counts, filled by ImapSession.getMailboxStatus; toString prints, for
 * example, MailboxStatus{messages=3, unread=1}.
 */
package mailbox;

/** The message counts of a voicemail server folder. */
public class MailboxStatus {

    public final int messageCount;
    public final int unreadCount;

    public MailboxStatus(int messageCount, int unreadCount) {
        this.messageCount = messageCount;
        this.unreadCount = unreadCount;
    }

    @Override
    public String toString() {
        return "MailboxStatus{messages=" + messageCount + ", unread=" + unreadCount + '}';
    }
}
