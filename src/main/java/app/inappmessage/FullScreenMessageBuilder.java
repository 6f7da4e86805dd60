package app.inappmessage;

import android.graphics.Color;

import com.urbanairship.util.Checks;

import display.ButtonBlock;
import display.MediaSource;
import display.TextBlock;

import java.util.ArrayList;
import java.util.List;

public class FullScreenMessageBuilder {
    /**
     * The heading text.
     */
    TextBlock heading;
    /**
     * The body text.
     */
    TextBlock body;
    /**
     * The media source.
     */
    MediaSource media;
    /**
     * The footer.
     */
    ButtonBlock footer;
    List buttons;
    String buttonLayout;
    String template;
    int backgroundColor;
    int textColor;


    /**
     * Sets the buttons.
     *
     * @param list List of buttons.
     * @return The builder instance.
     */
    public FullScreenMessageBuilder setButtons(List list) {
        // Replaces the previous buttons instead of appending, and a null list leaves none.
        // Elements go into the builder's own list, so later changes to the caller's list do not
        // affect it.
        buttons.clear();
        if (list != null)
            buttons.addAll(list);

        return this;
    }

    /**
     * Sets the background color.
     *
     * @param backgroundColor The background color.
     * @return The builder instance.
     */
    public FullScreenMessageBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * Sets the body.
     *
     * @param body The body.
     * @return The builder instance.
     */
    public FullScreenMessageBuilder setBody(TextBlock body) {
        this.body = body;
        return this;
    }

    /**
     * Sets the button layout.
     *
     * @param buttonLayout The button layout.
     * @return The builder.
     */
    public FullScreenMessageBuilder setButtonLayout(String buttonLayout) {
        this.buttonLayout = buttonLayout;
        return this;
    }

    /**
     * Package-private, so instances come from this package.
     */
    FullScreenMessageBuilder() {
        buttons = new ArrayList();
        buttonLayout = "separate";
        template = "header_media_body";
        backgroundColor = Color.WHITE;
        textColor = Color.BLACK;
    }

    /**
     * Builds the full screen message. More than two buttons switch the
     * button layout to stacked; at most five buttons are allowed and a
     * heading or a body must be set.
     *
     * @return A FullScreenMessage instance.
     */
    public FullScreenMessage build() {
        // More than two buttons override any layout set through setButtonLayout, so that setter
        // only matters for up to two buttons.
        if (buttons.size() > 2)
            this.buttonLayout = "stacked";

        // The layout switch above runs before these checks, so a rejected build still leaves the
        // layout as stacked. Six buttons, or neither heading nor body, are rejected.
        Checks.checkArgument(buttons.size() <= 5, "Full screen allows a max of 5 buttons");
        Checks.checkArgument(this.heading != null || this.body != null, "Either the body or heading must be defined.");
        return new FullScreenMessage(this);
    }

    /**
     * The text color.
     *
     * @param textColor The text color as an int.
     * @return The builder instance.
     */
    public FullScreenMessageBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Sets the footer.
     *
     * @param footer The ButtonBlock footer.
     * @return The builder instance.
     */
    public FullScreenMessageBuilder setFooter(ButtonBlock footer) {
        this.footer = footer;
        return this;
    }

    /**
     * Sets the heading.
     *
     * @param heading The heading.
     * @return The builder instance.
     */
    public FullScreenMessageBuilder setHeading(TextBlock heading) {
        this.heading = heading;
        return this;
    }

    /**
     * Sets the media.
     *
     * @param media The media source.
     * @return The builder instance.
     */
    public FullScreenMessageBuilder setMedia(MediaSource media) {
        this.media = media;

        return this;
    }

    /**
     * Sets the layout template.
     *
     * @param template The template.
     * @return The builder instance.
     */
    public FullScreenMessageBuilder setTemplate(String template) {
        this.template = template;

        return this;
    }
}
