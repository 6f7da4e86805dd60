package app.inappmessage;

import com.urbanairship.iam.InAppMessage;
import com.urbanairship.json.JsonMap;

import display.ButtonBlock;
import display.DisplayRequest;
import display.MediaSource;
import display.TextBlock;

/**
 * Makes the full screen display of an in-app message from its display content: heading, body,
 * media and footer. A message with neither heading nor body is refused (IllegalArgumentException).
 */
final class FullScreenMessageFactory {

    private FullScreenMessageFactory() {
    }

    static DisplayRequest fromMessage(InAppMessage message) {
        JsonMap content = message.getDisplayContent();
        FullScreenMessage fullScreen = new FullScreenMessageBuilder()
                .setHeading(TextBlock.fromJson(content.opt("heading")))
                .setBody(TextBlock.fromJson(content.opt("body")))
                .setMedia(MediaSource.fromJson(content.opt("media")))
                .setFooter(ButtonBlock.fromJson(content.opt("footer")))
                .build();
        return new DisplayRequest(message, fullScreen);
    }
}
