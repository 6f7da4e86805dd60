package settingsitems;

import android.view.View;
import android.widget.TextView;

import uiresources.LayoutIds;
import uiresources.RowState;
import uiresources.ViewIds;

/**
 * One row of a settings list, identified by its id. It is drawn from layoutRes; a row with no
 * title resource (0) or no summary leaves that text hidden.
 */
public class SettingsRow {
    public final long id;
    public int state = RowState.NORMAL;
    public int titleRes;
    public CharSequence summary;
    public int layoutRes = LayoutIds.settings_row;
    public boolean visible = true;
    public boolean clickable = true;
    public boolean enabled = true;
    public OnRowClickListener onClickListener;

    public SettingsRow(long id) {
        this.id = id;
    }

    /**
     * Shows the texts in the views of layoutRes that carry the row ids.
     */
    public void bind(View view) {
        TextView title = view.findViewById(ViewIds.row_title);
        if (title != null) {
            title.setVisibility(titleRes != 0 ? View.VISIBLE : View.GONE);
            if (titleRes != 0) {
                title.setText(titleRes);
            }
        }
        TextView summaryView = view.findViewById(ViewIds.row_summary);
        if (summaryView != null) {
            summaryView.setVisibility(summary != null ? View.VISIBLE : View.GONE);
            summaryView.setText(summary);
        }
    }
}
