package settingsitems;

/**
 * The action of one row, run with the row and its position in the list.
 */
public interface OnRowClickListener {
    void onRowClick(SettingsRow row, int position);
}
