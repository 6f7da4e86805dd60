/*
 * Re-exports the today and yesterday string ids from the generated R class.
 */
package res;

/**
 * Texts of relative times.
 */
public final class StringRes {
    public static final int today = com.orange.phone.R.string.today;
    public static final int yesterday = com.orange.phone.R.string.yesterday;
}
