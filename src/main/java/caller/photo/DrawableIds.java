/*
 * Holds fixed drawable resource ids as integer constants.
 */
package caller.photo;

public final class DrawableIds {
    public static final int DEFAULT_AVATAR_ID = 2131165657;
    public static final int DEFAULT_BADGE_ID = 2131165704;
}
