/*
 * Animation resource ids copied from the app's R class under the same names, for the onboarding
 * circle code.
 */
package strings;

/**
 * Animations of the onboarding circle.
 */
public final class AnimRes {
    public static final int filled_circle_animation = com.orange.phone.R.anim.filled_circle_animation;
    public static final int slideup_fadeout = com.orange.phone.R.anim.slideup_fadeout;
    public static final int slideup_fadeout_single = com.orange.phone.R.anim.slideup_fadeout_single;
}
