/*
 * Turns cursor rows with the columns in columnNames into voicemail accounts, reading the package
 * from column 0 and the configuration state from column 1.
 */
package app.playback;

import android.database.Cursor;

import com.orange.phone.DialerApp;
import com.orange.phone.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VoicemailCursorMapper implements CursorMapper
{
    public static final String[] columnNames;

    static {
        columnNames = new String[]{"source_package", "configuration_state", "data_channel_state", "notification_channel_state", "settings_uri", "voicemail_access_uri"};
    }

    @Override
    public List mapCursor(final Cursor cursor) {
        final HashSet<com.orange.phone.settings.voicemail.VoicemailAccount> set = new HashSet<com.orange.phone.settings.voicemail.VoicemailAccount>();
        // Rewinding to -1 makes the loop start at the first row, wherever the cursor was left.
        cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                final String packageName = cursor.getString(0);
                // An account counts as configured only when the state column is 0 and its package
                // is installed.
                boolean configured = cursor.getInt(1) == 0 && DeviceUtils.isPackageInstalled(DialerApp.getInstance().getContext(), packageName);
                set.add(new com.orange.phone.settings.voicemail.VoicemailAccount(packageName, configured, true));
            }
        // The set drops rows that map to equal accounts, and the list order follows the set, not
        // the cursor.
        return new ArrayList(set);
    }
}
