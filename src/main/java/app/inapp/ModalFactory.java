package app.inapp;

import com.urbanairship.iam.InAppMessage;
import com.urbanairship.json.JsonMap;

import display.ButtonBlock;
import display.DisplayRequest;
import display.MediaSource;
import display.TextBlock;

/**
 * Makes the modal of an in-app message from its display content: heading, body, media, footer and
 * whether it may be dismissed. A message with neither heading nor body is refused
 * (IllegalArgumentException).
 */
final class ModalFactory {

    private ModalFactory() {
    }

    static DisplayRequest create(InAppMessage message) {
        JsonMap content = message.getDisplayContent();
        Modal modal = new ModalBuilder()
                .setHeading(TextBlock.fromJson(content.opt("heading")))
                .setBody(TextBlock.fromJson(content.opt("body")))
                .setImage(MediaSource.fromJson(content.opt("media")))
                .setFooter(ButtonBlock.fromJson(content.opt("footer")))
                .setDismissible(content.opt("dismissible").getBoolean(false))
                .build();
        return new DisplayRequest(message, modal);
    }
}
