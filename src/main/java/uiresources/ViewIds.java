/*
 * Holds the view ids of the settings screens, each constant copying an id from the app's generated
 * R class.
 */
package uiresources;

/**
 * Views of the settings screens built on AbstractSettingsActivity.
 */
public final class ViewIds {
    public static final int settings_list = com.orange.phone.R.id.settings_list;
    public static final int empty_message = com.orange.phone.R.id.empty_message;
    public static final int loading = com.orange.phone.R.id.loading;
    public static final int loading_stub = com.orange.phone.R.id.loading_stub;
    public static final int row_title = com.orange.phone.R.id.row_title;
    public static final int row_summary = com.orange.phone.R.id.row_summary;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private ViewIds() {
    }
}
