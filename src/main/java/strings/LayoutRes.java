/*
 * Layout resource ids from the app's R class; each one can be passed to LayoutInflater.inflate or
 * setContentView.
 */
package strings;

/**
 * Shared layouts: the toolbar's custom view, the confirm dialog and its choice rows.
 */
public final class LayoutRes {
    public static final int toolbar_custom_view = com.orange.phone.R.layout.toolbar_custom_view;
    /**
     * The Java names are camelCase while the resources use underscores; confirmDialog and
     * confirm_dialog name the same layout, and the same holds for the other camelCase constants
     * here.
     */
    public static final int confirmDialog = com.orange.phone.R.layout.confirm_dialog;
    public static final int choiceListRow = com.orange.phone.R.layout.choice_list_row;
    public static final int headerPreferenceActivity = com.orange.phone.R.layout.header_preference_activity;
    public static final int preferenceBanner = com.orange.phone.R.layout.preference_banner;
    public static final int headerItem = com.orange.phone.R.layout.header_item;
    public static final int fragmentPreferenceActivity = com.orange.phone.R.layout.fragment_preference_activity;
    public static final int text_input_layout = com.orange.phone.R.layout.text_input_layout;
    public static final int animated_onboarding_circle_layout = com.orange.phone.R.layout.animated_onboarding_circle_layout;
}
