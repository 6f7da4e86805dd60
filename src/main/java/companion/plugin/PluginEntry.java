/*
 * Wraps a registry entry as a dialog list item. It passes the label and icon on with a null second
 * field, so the chooser's click handler can get the plugin back.
 */
package companion.plugin;

import app.dialog2.AccountItemBase;

import android.graphics.drawable.Drawable;

class PluginEntry extends AccountItemBase {
    private CompanionPluginRegistry plugin;

    PluginEntry( String label,  Drawable icon,  CompanionPluginRegistry plugin) {
        super(label, null, icon);
        this.plugin = plugin;
    }

    public CompanionPluginRegistry getPlugin() {
        return plugin;
    }
}
