/*
 * Holds the parts of a full screen in-app message, all final, taken from a
 * FullScreenMessageBuilder by the package-private constructor.
 */
package app.inappmessage;

import display.ButtonBlock;
import display.MediaSource;
import display.TextBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a full screen in-app message, as its builder left it.
 */
public class FullScreenMessage {

    private final TextBlock heading;
    private final TextBlock body;
    private final MediaSource media;
    private final ButtonBlock footer;
    private final List buttons;
    private final String buttonLayout;
    private final String template;
    private final int backgroundColor;
    private final int textColor;

    FullScreenMessage(FullScreenMessageBuilder builder) {
        heading = builder.heading;
        body = builder.body;
        media = builder.media;
        footer = builder.footer;
        // Copied, so changes the builder later makes to its button list do not reach this message;
        // the other objects are shared references.
        buttons = new ArrayList(builder.buttons);
        buttonLayout = builder.buttonLayout;
        template = builder.template;
        backgroundColor = builder.backgroundColor;
        textColor = builder.textColor;
    }
}
