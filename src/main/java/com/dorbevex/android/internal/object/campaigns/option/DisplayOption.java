/*
 * Holds how a campaign window is laid out and animated: size, ratio, gravity position, padding,
 * overlay color, corners, timeout, entry and exit effects and close-button behavior.
 * parseSdkOptions and fromJsonOrDefault build it from the "sdk_options" object of campaign JSON.
 * The private JSON constructor fills only the fields it finds, and the field initializers supply
 * the rest. Sizes and paddings are kept in dp, and the getters ending in Dp convert them to pixels
 * through Configuration.dpToPx. Timeout and close-button appear time are stored in milliseconds,
 * entry and exit delays in seconds. writeToParcel and the Parcel constructor copy every field in
 * one fixed order.
 */
package com.dorbevex.android.internal.object.campaigns.option;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.animation.Animation;

import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.utils.NumberParser;

import org.json.JSONObject;

public class DisplayOption implements Parcelable {

    /**
     * Parsed from the option's "type" string by parseType, ignoring case; anything unrecognized
     * becomes POPUP.
     */
    public enum Type {
        POPUP, BANNER, FULLSCREEN, EMBEDDED
    }

    /**
     * Width in dp set by computeSize. It is 0 when no usable size was given or when both requested
     * dimensions reach the screen's.
     */
    private double sizeHorizontal = 0;

    private double sizeVertical = 0;

    /**
     * Multiplier from the window "ratio" key, applied by computeSize to whichever dimension is not
     * clamped to the screen.
     */
    private double ratio = 1;

    private int position = Gravity.CENTER;

    /**
     * Entry animation duration in seconds; 0 makes getEntryAnimation return no animation.
     */
    private double entryDelay = 0;

    private String entryEffect = "fadein";

    private double exitDelay = 0;

    private String exitEffect = "fadeout";

    private Type type = Type.POPUP;

    /**
     * 1 by default; set to 0 only when the corner type is "rounded".
     */
    private int cornerType = 1;

    private int cornerRadius = 0;

    private String category = null;

    /**
     * Overlay color from OverlayColor.parse; it stays 0 when there is no overlay object.
     */
    private int color = 0;

    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    /**
     * Milliseconds; 0 when the window timeout is missing, non-numeric or "none".
     */
    private long timeout = 0;

    private boolean hasCloseButtonFlag = true;
    /**
     * Milliseconds before the close button appears, parsed from seconds.
     */
    private double closeButtonAppearTime = 0;
    /**
     * Fixed at 20 unless restored from a parcel; the JSON constructor never sets it.
     */
    private float closeButtonSize = 20;

    private DisplayOption(final JSONObject option) {
        final JSONObject windowObject = option.optJSONObject("window");
        // Without a window object the constructor returns at once, so type and animation are not
        // read either and every field keeps its default.
        if (windowObject == null) {
            return;
        }
        final JSONObject overlay = windowObject.optJSONObject("overlay");
        if (overlay != null) {
            // Opacity defaults to "00" and color to "transparent" when the overlay omits them.
            color = OverlayColor.parse(overlay.optString("opacity", "00"), overlay.optString("color", "transparent"));
        }
        final JSONObject padding = windowObject.optJSONObject("padding");
        if (padding != null) {
            paddingBottom = padding.optInt("bottom", 0);
            paddingTop = padding.optInt("top", 0);
            paddingLeft = padding.optInt("left", 0);
            paddingRight = padding.optInt("right", 0);
        }
        // The type is read from the option itself, not from the window object.
        type = parseType(option.optString("type"));
        final String timeoutNone = windowObject.optString("timeout");
        // Example: "none" in any case gives 0, and 30 gives 30000 ms. A missing key gives an empty
        // string, which passes this test, and optInt's default then yields 0.
        if ((timeoutNone != null) && !timeoutNone.equalsIgnoreCase("none")) {
            // seconds to milliseconds
            timeout = windowObject.optInt("timeout", 0) * 1000L;
        } else {
            timeout = 0;
        }
        position = parsePosition(windowObject.optString("position", "center"));
        final JSONObject size = windowObject.optJSONObject("size");
        if (size != null) {
            // optInt truncates fractions, so 300.9 is read as 300. Both values must then exceed
            // 0.1, that is, be at least 1, before any size is computed.
            final double horizontal = size.optInt("horizontal", 0);
            final double vertical = size.optInt("vertical", 0);
            if ((horizontal > 0.1) && (vertical > 0.1)) {
                // The ratio is read from the window object, not from the size object, and defaults
                // to 1.
                ratio = windowObject.optDouble("ratio", 1);
                computeSize(horizontal, vertical, ratio);
            }
        }
        category = windowObject.optString("category");

        final JSONObject button = windowObject.optJSONObject("close_button");
        if (button != null) {
            // opt returns the raw value, so the branches below tell a number from a string.
            final Object appear = button.opt("appear_timeout");
            if ((appear instanceof Integer) || (appear instanceof Double)) {
                double appearDouble = 0.0;
                try {
                    // If the conversion throws, appearDouble stays 0 and the button is shown with
                    // no delay.
                    appearDouble = NumberParser.toDouble(appear);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // A zero or negative time shows the button at once and leaves the appear time as
                // it was. A positive time is in seconds, so 2.5 becomes 2500 ms.
                if (appearDouble <= 0) {
                    showCloseButton();
                } else if (appearDouble > 0) {
                    closeButtonAppearTime = appearDouble * 1000;
                    showCloseButton();
                }
            } else if (appear instanceof String) {
                // Only "never", after trimming and lowercasing, hides the button; any other string
                // changes nothing.
                final String appearNever = ((String) appear).trim().toLowerCase();
                if ("never".equals(appearNever)) {
                    hasCloseButtonFlag = false;
                }
            }

        }

        final JSONObject corner = windowObject.optJSONObject("corner");
        if (corner != null) {
            final String type = corner.optString("type", "normal");
            // Any corner type other than "rounded" keeps the default type 1 and radius 0.
            if (type.equalsIgnoreCase("rounded")) {
                cornerType = 0;
                cornerRadius = corner.optInt("radius", 0);
            }
        }
        final JSONObject animation = option.optJSONObject("animation");
        if (animation != null) {
            final JSONObject entry = animation.optJSONObject("entry");
            if (entry != null) {
                // A missing delay defaults to 0, which turns the matching animation off.
                entryDelay = entry.optDouble("delay", 0);
                entryEffect = entry.optString("effect", "fadein");
            }
            final JSONObject exit = animation.optJSONObject("exit");
            if (exit != null) {
                exitDelay = exit.optDouble("delay", 0);
                exitEffect = exit.optString("effect", "fadeout");
            }
        }
    }

    /**
     * Compares the requested dp size with the screen size from Configuration.getScreenSizeDp.
     * Example with a 360x640 dp screen and ratio 1: a 300x700 request exceeds the height, so the
     * height becomes 640 and the width 300. A 300x500 request does not, so the width becomes 360
     * and the height 500. A 400x700 request reaches both dimensions and leaves both sizes at 0.
     */
    private void computeSize(final double horizontal, final double vertical, final double ratio) {
        final int[] sizeDp = Configuration.getScreenSizeDp();
        final int width = sizeDp[0];
        final int height = sizeDp[1];

        final double differenceVertical = vertical - height;
        final double differenceHorizontal = horizontal - width;
        if ((differenceVertical >= 0) && (differenceHorizontal >= 0)) {
            sizeHorizontal = 0;
            sizeVertical = 0;
            return;
        }

        if (differenceVertical > 0) {
            this.sizeVertical = height;
            this.sizeHorizontal = horizontal * ratio;
        } else {
            this.sizeHorizontal = width;
            this.sizeVertical = vertical * ratio;
        }
    }

    public static DisplayOption parseSdkOptions(final JSONObject json) {
        // Returns null when the JSON is null or has no "sdk_options" key, so callers choose their
        // own fallback.
        return (json != null) && json.has("sdk_options") ? new DisplayOption(json.optJSONObject("sdk_options")) : null;
    }

    private Type parseType(final String optString) {
        final Type extractedType;
        if (Type.BANNER.name().equalsIgnoreCase(optString)) {
            extractedType = Type.BANNER;
        } else if (Type.FULLSCREEN.name().equalsIgnoreCase(optString)) {
            extractedType = Type.FULLSCREEN;
        } else if (Type.EMBEDDED.name().equalsIgnoreCase(optString)) {
            extractedType = Type.EMBEDDED;
        } else {
            extractedType = Type.POPUP;
        }
        return extractedType;
    }

    private int parsePosition(final String string) {
        int extractedPosition = Gravity.CENTER;
        // null, blank and "center" all give Gravity.CENTER. Names are matched ignoring case, and
        // an unknown name also stays centered.
        if ((string != null) && (string.trim().length() != 0) && !string.equalsIgnoreCase("center")) {
            if (string.equalsIgnoreCase("centerTop")) {
                // centerTop sets only horizontal centering, with no vertical flag.
                extractedPosition = Gravity.CENTER_HORIZONTAL;
            } else if (string.equalsIgnoreCase("centerBottom")) {
                extractedPosition = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            } else if (string.equalsIgnoreCase("topLeft")) {
                extractedPosition = Gravity.START | Gravity.TOP;
            } else if (string.equalsIgnoreCase("topRight")) {
                extractedPosition = Gravity.RIGHT | Gravity.TOP;
            } else if (string.equalsIgnoreCase("bottomLeft")) {
                extractedPosition = Gravity.START | Gravity.BOTTOM;
            } else if (string.equalsIgnoreCase("bottomRight")) {
                extractedPosition = Gravity.RIGHT | Gravity.BOTTOM;
            } else if (string.equalsIgnoreCase("centerLeft")) {
                extractedPosition = Gravity.START | Gravity.CENTER_VERTICAL;
            } else if (string.equalsIgnoreCase("centerRight")) {
                extractedPosition = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
        }
        return extractedPosition;
    }

    private int toIntSizeHorizontal() {
        // Truncates toward zero, so 299.7 dp becomes 299.
        return Double.valueOf(sizeHorizontal).intValue();
    }

    private int toIntSizeVertical() {
        return Double.valueOf(sizeVertical).intValue();
    }

    public static DisplayOption fromJsonOrDefault(final JSONObject sdkOptions) {
        final DisplayOption sdkDisplayOption = parseSdkOptions(sdkOptions);
        // Never returns null: without "sdk_options" the result has every field at its default.
        return sdkDisplayOption != null ? sdkDisplayOption : new DisplayOption();
    }

    public void resetCloseButtonAppearTime() {
        // Sets the appear time to 1, not 0.
        closeButtonAppearTime = 1;
    }

    public void showCloseButton() {
        hasCloseButtonFlag = true;
    }

    public void resetSizeHorizontal() {
        sizeHorizontal = 0;
    }

    public void resetSizeVertical() {
        sizeVertical = 0;
    }

    public float getCloseButtonSize() {
        return closeButtonSize;
    }

    public double getCloseButtonAppearTime() {
        return closeButtonAppearTime;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass never equals a
        // DisplayOption.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        // Every field except closeButtonSize is compared below. Most doubles go through
        // Double.compare, but closeButtonAppearTime uses !=.
        final DisplayOption that = (DisplayOption) o;

        if (Double.compare(that.sizeHorizontal, sizeHorizontal) != 0) {
            return false;
        }
        if (Double.compare(that.sizeVertical, sizeVertical) != 0) {
            return false;
        }
        if (Double.compare(that.ratio, ratio) != 0) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        if (Double.compare(that.entryDelay, entryDelay) != 0) {
            return false;
        }
        if (Double.compare(that.exitDelay, exitDelay) != 0) {
            return false;
        }
        if (cornerType != that.cornerType) {
            return false;
        }
        if (cornerRadius != that.cornerRadius) {
            return false;
        }
        if (color != that.color) {
            return false;
        }
        if (paddingTop != that.paddingTop) {
            return false;
        }
        if (paddingBottom != that.paddingBottom) {
            return false;
        }
        if (paddingLeft != that.paddingLeft) {
            return false;
        }
        if (paddingRight != that.paddingRight) {
            return false;
        }
        if (timeout != that.timeout) {
            return false;
        }
        if (hasCloseButtonFlag != that.hasCloseButtonFlag) {
            return false;
        }
        if (closeButtonAppearTime != that.closeButtonAppearTime) {
            return false;
        }
        if ((entryEffect != null) ? !entryEffect.equals(that.entryEffect) : (that.entryEffect != null)) {
            return false;
        }
        if ((exitEffect != null) ? !exitEffect.equals(that.exitEffect) : (that.exitEffect != null)) {
            return false;
        }
        if (type != that.type) {
            return false;
        }
        return !((category != null) ? !category.equals(that.category) : (that.category != null));

    }

    public int getColor() {
        return color;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerType() {
        return cornerType;
    }

    public Animation getEntryAnimation(final Context context) {
        Animation animation = null;
        // A delay of exactly 0 returns null, so callers must handle a missing animation.
        if (entryDelay == 0) {
            return animation;
        }

        animation = AnimationFactory.createAnimation(entryEffect, context, "entry");
        // The duration is the delay capped at 5 s, in milliseconds: 2.5 gives 2500 and 8 gives
        // 5000.
        animation.setDuration(Double.valueOf(Math.min(entryDelay, 5) * 1E3).longValue());

        return animation;
    }

    public Animation getExitAnimation(final Context context) {
        Animation animation = null;
        if (exitDelay == 0) {
            return animation;
        }

        animation = AnimationFactory.createAnimation(exitEffect, context, "exit");
        animation.setDuration(Double.valueOf(Math.min(exitDelay, 5) * 1E3).longValue());

        return animation;
    }

    public int getSizeVertical() {
        return toIntSizeVertical();
    }

    public int getSizeVerticalDp() {
        // Truncates the dp height and converts it to pixels.
        return Configuration.dpToPx(toIntSizeVertical());
    }

    public int getPaddingBottomDp() {
        return Configuration.dpToPx(paddingBottom);
    }

    public int getPaddingLeftDp() {
        return Configuration.dpToPx(paddingLeft);
    }

    public int getPaddingRightDp() {
        return Configuration.dpToPx(paddingRight);
    }

    public int getPaddingTopDp() {
        return Configuration.dpToPx(paddingTop);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "DisplayOption{" +
                "category='" + category + '\'' +
                ", sizeHorizontal=" + sizeHorizontal +
                ", sizeVertical=" + sizeVertical +
                ", ratio=" + ratio +
                ", position=" + position +
                ", entryDelay=" + entryDelay +
                ", entryEffect='" + entryEffect + '\'' +
                ", exitDelay=" + exitDelay +
                ", exitEffect='" + exitEffect + '\'' +
                ", type=" + type +
                ", cornerType=" + cornerType +
                ", cornerRadius=" + cornerRadius +
                ", color=" + color +
                ", paddingTop=" + paddingTop +
                ", paddingBottom=" + paddingBottom +
                ", paddingLeft=" + paddingLeft +
                ", paddingRight=" + paddingRight +
                ", timeout=" + timeout +
                ", hasCloseButton=" + hasCloseButtonFlag +
                ", closeButtonAppearTime=" + closeButtonAppearTime +
                '}';
    }

    public long getTimeout() {
        return timeout;
    }

    public Type getType() {
        return type;
    }

    public int getSizeHorizontal() {
        return toIntSizeHorizontal();
    }

    public DisplayOption() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Every value must be read back in exactly this order by the Parcel constructor.
        dest.writeDouble(this.sizeHorizontal);
        dest.writeDouble(this.sizeVertical);
        dest.writeDouble(this.ratio);
        dest.writeInt(this.position);
        dest.writeDouble(this.entryDelay);
        dest.writeString(this.entryEffect);
        dest.writeDouble(this.exitDelay);
        dest.writeString(this.exitEffect);
        // The type is written by ordinal, with -1 for null, so reordering Type's constants changes
        // what a parcel decodes to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.cornerType);
        dest.writeInt(this.cornerRadius);
        dest.writeString(this.category);
        dest.writeInt(this.color);
        dest.writeInt(this.paddingTop);
        dest.writeInt(this.paddingBottom);
        dest.writeInt(this.paddingLeft);
        dest.writeInt(this.paddingRight);
        dest.writeLong(this.timeout);
        // The boolean travels as one byte, 1 or 0.
        dest.writeByte(hasCloseButtonFlag ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.closeButtonAppearTime);
        dest.writeFloat(this.closeButtonSize);
    }

    protected DisplayOption(final Parcel in) {
        this.sizeHorizontal = in.readDouble();
        this.sizeVertical = in.readDouble();
        this.ratio = in.readDouble();
        this.position = in.readInt();
        this.entryDelay = in.readDouble();
        this.entryEffect = in.readString();
        this.exitDelay = in.readDouble();
        this.exitEffect = in.readString();
        final int tmpType = in.readInt();
        // -1 restores a null type; any other value indexes Type.values().
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.cornerType = in.readInt();
        this.cornerRadius = in.readInt();
        this.category = in.readString();
        this.color = in.readInt();
        this.paddingTop = in.readInt();
        this.paddingBottom = in.readInt();
        this.paddingLeft = in.readInt();
        this.paddingRight = in.readInt();
        this.timeout = in.readLong();
        this.hasCloseButtonFlag = in.readByte() != 0;
        this.closeButtonAppearTime = in.readDouble();
        this.closeButtonSize = in.readFloat();
    }

    public int getSizeHorizontalDp() {
        return Configuration.dpToPx(toIntSizeHorizontal());
    }

    public boolean hasCloseButton() {
        return hasCloseButtonFlag;
    }

    /**
     * Android reads this CREATOR field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<DisplayOption> CREATOR = new DisplayOptionCreator();
}
