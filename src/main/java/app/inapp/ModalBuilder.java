/*
 * Collects a modal message's settings through chained setters and passes itself to the Modal
 * constructor once build has validated it. Fields are package-private and are read by Modal, which
 * receives the builder. The defaults give a white background, a black border, zero radius,
 * separate buttons, a header_media_body layout and a modal that cannot be dismissed.
 */
package app.inapp;

import display.ButtonBlock;
import display.MediaSource;
import display.TextBlock;

import android.graphics.Color;

import com.urbanairship.util.Checks;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for {@link Modal}.
 */
@SuppressWarnings({"unused", "WeakerAccess" })
public class ModalBuilder {


    TextBlock heading;
    TextBlock body;
    MediaSource image;
    ButtonBlock footer;
    // Owned by the builder: setButtons copies entries into this list rather than keeping the
    // caller's list.
    List buttons = new ArrayList<>();
    String buttonLayout = "separate";
    String layoutType = "header_media_body";
    int backgroundColor = Color.WHITE;
    int borderColor = Color.BLACK;
    float borderRadius = 0;
    boolean dismissible = false;

    // Package-private, so builders can only be created from within this package.
    ModalBuilder() {
    }

    public ModalBuilder setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        return this;
    }


    public ModalBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ModalBuilder setBody(TextBlock body) {
        this.body = body;
        return this;
    }


    public ModalBuilder setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        return this;
    }


    public ModalBuilder setButtonLayout(String buttonLayout) {
        this.buttonLayout = buttonLayout;
        return this;
    }


    public ModalBuilder setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }


    public ModalBuilder setFooter(ButtonBlock footer) {
        this.footer = footer;
        return this;
    }


    public ModalBuilder setHeading(TextBlock heading) {
        this.heading = heading;
        return this;
    }


    public ModalBuilder setImage(MediaSource image) {
        this.image = image;
        return this;
    }

    // A null argument just clears the buttons. A non-null list replaces them, and later changes to
    // that list do not reach the builder.
    public ModalBuilder setButtons(List buttons) {
        this.buttons.clear();
        if (buttons != null) {
            this.buttons.addAll(buttons);
        }
        return this;
    }


    public ModalBuilder setLayoutType(String layoutType) {
        this.layoutType = layoutType;
        return this;
    }



    // Fails through Checks.checkArgument when the radius is negative, more than two buttons are
    // set, or neither heading nor body is given. For example, three buttons fail even when a
    // heading is set, and zero buttons pass.
    public Modal build() {
        Checks.checkArgument(borderRadius >= 0, "Border radius must be >= 0");
        Checks.checkArgument(buttons.size() <= 2, "Modal allows a max of 2 buttons");
        Checks.checkArgument(heading != null || body != null, "Either the body or heading must be defined.");
        return new Modal(this);
    }


}
