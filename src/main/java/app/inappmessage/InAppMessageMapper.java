package app.inappmessage;

import com.urbanairship.iam.InAppMessage;

import display.DisplayRequest;
import display.MessageConverter;

/**
 * Converts an InAppMessage into a display request.
 */
public class InAppMessageMapper implements MessageConverter {
    /**
     * Creates a display request from an InAppMessage.
     *
     * @param inAppMessage The InAppMessage.
     * @return The display request.
     */
    @Override
    public DisplayRequest convert(InAppMessage inAppMessage) {
        // The whole conversion is delegated to FullScreenMessageFactory; no mapping is done here.
        return FullScreenMessageFactory.fromMessage(inAppMessage);
    }
}
