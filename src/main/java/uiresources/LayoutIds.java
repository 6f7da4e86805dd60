package uiresources;

/**
 * Layouts of the settings screens built on AbstractSettingsActivity.
 */
public final class LayoutIds {
    public static final int settings_activity = com.orange.phone.R.layout.settings_activity;
    public static final int settings_row = com.orange.phone.R.layout.settings_row;

    private LayoutIds() {
    }
}
