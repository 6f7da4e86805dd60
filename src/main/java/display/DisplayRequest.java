package display;

import com.urbanairship.iam.InAppMessage;

/**
 * What displays an in-app message: the message and the content made from it (a modal, a full
 * screen message ...).
 */
public class DisplayRequest {

    private final InAppMessage message;
    private final Object content;

    public DisplayRequest(InAppMessage message, Object content) {
        this.message = message;
        this.content = content;
    }
}
