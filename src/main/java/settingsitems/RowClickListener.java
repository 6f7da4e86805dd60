package settingsitems;

import android.view.View;

/**
 * Told when a row of a settings list is clicked.
 */
public interface RowClickListener {
    void onItemClick(View view, SettingsRow row);
}
