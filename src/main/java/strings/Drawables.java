package strings;

/**
 * Background of the bubble view.
 */
public final class Drawables {
    public static final int bubble = com.orange.phone.R.drawable.bubble;
}
