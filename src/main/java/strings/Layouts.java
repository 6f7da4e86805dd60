package strings;

/**
 * Layouts of the popup activity and of the bubble view.
 */
public final class Layouts {
    public static final int activity_od_popup = com.orange.phone.R.layout.activity_od_popup;
    public static final int bubble_view = com.orange.phone.R.layout.bubble_view;
}
