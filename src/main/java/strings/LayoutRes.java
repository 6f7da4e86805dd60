package strings;

/**
 * Shared layouts: the toolbar's custom view, the confirm dialog and its choice rows.
 */
public final class LayoutRes {
    public static final int toolbar_custom_view = com.orange.phone.R.layout.toolbar_custom_view;
    public static final int confirmDialog = com.orange.phone.R.layout.confirm_dialog;
    public static final int choiceListRow = com.orange.phone.R.layout.choice_list_row;
}
