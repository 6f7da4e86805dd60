/*
 * String resource ids from the app's R class, resolved with Context.getString.
 */
package strings;

/**
 * Shared texts.
 */
public final class StringRes {
    public static final int app_name = com.orange.phone.R.string.app_name;
    public static final int default_apps_title = com.orange.phone.R.string.default_apps_title;
    public static final int default_apps_message = com.orange.phone.R.string.default_apps_message;
    public static final int open_settings = com.orange.phone.R.string.open_settings;
    public static final int list_delimiter = com.orange.phone.R.string.list_delimiter;
    public static final int activity_not_available = com.orange.phone.R.string.activity_not_available;
    /**
     * The Java name defaultTitle stands for the resource default_title.
     */
    public static final int defaultTitle = com.orange.phone.R.string.default_title;
}
