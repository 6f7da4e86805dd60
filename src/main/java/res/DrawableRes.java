package res;

/**
 * Drawables named by the themed views.
 */
public final class DrawableRes {
    public static final int defaultAvatar = com.orange.phone.R.drawable.default_avatar;
}
