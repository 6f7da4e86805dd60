/*
 * Holds the parts of a modal in-app message, all final. They are taken from a ModalBuilder by the
 * package-private constructor, so only code of this package can make one.
 */
package app.inapp;

import display.ButtonBlock;
import display.MediaSource;
import display.TextBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a modal in-app message, as its builder left it.
 */
public class Modal {

    private final TextBlock heading;
    private final TextBlock body;
    private final MediaSource image;
    private final ButtonBlock footer;
    private final List buttons;
    private final String buttonLayout;
    private final String layoutType;
    private final int backgroundColor;
    private final int borderColor;
    private final float borderRadius;
    private final boolean dismissible;

    Modal(ModalBuilder builder) {
        heading = builder.heading;
        body = builder.body;
        image = builder.image;
        footer = builder.footer;
        // Only the button list is copied, so later changes to the builder's list do not reach this
        // modal; the other objects stay shared with the builder.
        buttons = new ArrayList(builder.buttons);
        buttonLayout = builder.buttonLayout;
        layoutType = builder.layoutType;
        backgroundColor = builder.backgroundColor;
        borderColor = builder.borderColor;
        borderRadius = builder.borderRadius;
        dismissible = builder.dismissible;
    }
}
