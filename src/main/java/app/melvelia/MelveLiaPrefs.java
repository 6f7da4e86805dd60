/*
 * Saves and restores a floating call view's screen position as two integer entries in the
 * preference store named by getPrefsName.
 */
package app.melvelia;

import android.content.Context;
import android.graphics.Point;

import com.orange.phone.settings.PreferencesStore;

public class MelveLiaPrefs extends PreferencesStore {
    /**
     * The x and y values go under separate keys, and getPosition reads the same two keys back.
     */
    public void setPosition(int x, int y) {
        writeInteger("floating_call_view_position_x", x);
        writeInteger("floating_call_view_position_y", y);
    }

    public MelveLiaPrefs(Context context) {
        super(context);
    }

    @Override // com.orange.phone.settings.PreferencesStore
    protected String getPrefsName() {
        return "MelveLiaButton";
    }

    public Point getPosition() {
        // If a coordinate has never been saved, it defaults to 0 for x and 100 for y.
        return new Point(readInteger("floating_call_view_position_x", 0), readInteger("floating_call_view_position_y", 100));
    }
}
