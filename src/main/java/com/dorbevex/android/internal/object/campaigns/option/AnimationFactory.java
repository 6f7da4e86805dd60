/*
 * Builds an entry or exit animation from an effect name, compared in lower case. The suffix picks
 * a direction, and only names that start with slide and end in a side give a translation; anything
 * else, null included, gives a fade. Any kind other than entry counts as exit.
 */
package com.dorbevex.android.internal.object.campaigns.option;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The entry and exit animations of in-app messages: fades ("fadein", "fadeout"), and slides from
 * or to a side ("slide_top", "slide_bottom", "slide_left", "slide_right").
 */
final class AnimationFactory {

    private AnimationFactory() {
    }

    static Animation createAnimation(String effect, Context context, String kind) {
        boolean entry = "entry".equals(kind);
        String name = effect == null ? "" : effect.toLowerCase();
        // Offsets are in the view's own size: slide_left enters moving from -1, one width to the
        // left, to 0, and leaves moving from 0 to -1.
        float x = name.endsWith("left") ? -1 : name.endsWith("right") ? 1 : 0;
        float y = name.endsWith("top") ? -1 : name.endsWith("bottom") ? 1 : 0;
        if (!name.startsWith("slide") || (x == 0 && y == 0)) {
            return entry ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
        }
        return entry
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, y, Animation.RELATIVE_TO_SELF, 0)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, y);
    }
}
