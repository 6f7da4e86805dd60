/*
 * Holds one push message: its id, title, message, link, menu type and received timestamp.
 * PushNotificationStore builds instances with the full constructor when it reloads them from
 * preferences, and other callers can fill a blank instance through the setters.
 */
package app.push3;

import com.orange.phone.push.campaigns.PushMenuType;

public class PushNotification {
    private PushMenuType menuType;
    /**
     * Milliseconds since the epoch, because PushNotificationStore.isExpired subtracts it from
     * System.currentTimeMillis.
     */
    private long receivedDate;

    private String id;
    private String link;
    private String message;
    private String title;

    /**
     * Package-private, so only code in app.push3, such as PushNotificationStore, can supply every
     * field at once.
     */
    PushNotification(String id, String title, String message, String link, PushMenuType pushMenuType, long receivedDate) {
        // The NO_MENU value set here is replaced a few lines below by the pushMenuType argument,
        // so it is the argument that counts.
        this.menuType = PushMenuType.NO_MENU;
        this.id = id;
        this.title = title;
        this.message = message;
        this.link = link;
        this.menuType = pushMenuType;
        this.receivedDate = receivedDate;
    }

    @Override
    public String toString() {
        // Calls getValue on menuType, so menuType must be non-null when this runs.
        return "Notification : title=" + this.title + " message=" + this.message + " link=" + this.link + " Menu type=" + this.menuType.getValue() + " Received date=" + this.receivedDate + " id=" + this.id;
    }

    /**
     * Strings start as null and menuType starts as NO_MENU, so this instance fails isValid until a
     * title and a message are set.
     */
    public PushNotification() {
        this.menuType = PushMenuType.NO_MENU;
        this.receivedDate = 0;
    }

    public String getId() {
        return this.id;
    }

    public String getLink() {
        return this.link;
    }

    public PushMenuType getMenuType() {
        return this.menuType;
    }

    public long getReceivedDate() {
        return this.receivedDate;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Both title and message must be non-null, while id and link may be null; the store refuses to
     * save any notification that fails this check.
     */
    public boolean isValid() {
        return (this.title == null || this.message == null) ? false : true;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMenuType(PushMenuType pushMenuType) {
        this.menuType = pushMenuType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReceivedDate(long receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
