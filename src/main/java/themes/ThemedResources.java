/*
 * Resources subclass that shares the base context's assets, display metrics and configuration, but
 * sends color and drawable lookups to ThemeManager along with the theme id and the resource's
 * entry name. The Theme argument is not used. getResourceName throws Resources.NotFoundException
 * for an unknown id, so these lookups fail the same way.
 */
package themes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.orange.phone.themes.ThemeManager;

class ThemedResources extends Resources {
    private Context context;
    private int themeId;

    ThemedResources(Context context, int themeId) {
        // Built from the base context's assets, metrics and configuration, so every other lookup
        // behaves as it does in the base context.
        super(context.getResources().getAssets(), context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
        this.context = context;
        this.themeId = themeId;
    }

    @Override
    public int getColor(int id, android.content.res.Resources.Theme theme) {
        // The full resource name, of the form "package:type/entry", is passed with the id so
        // ThemeManager can match it.
        String origColorName = this.getResourceName(id);
        return ThemeManager.getColor(this.context, this.themeId, id, origColorName);
    }

    @Override
    public Drawable getDrawable(int id, android.content.res.Resources.Theme theme) {
        String origColorName = this.getResourceName(id);
        return ThemeManager.loadDrawable(this.context,this.themeId, id, origColorName);
    }

    @Override
    public int getColor(int id) {
        String origColorName = this.getResourceName(id);
        return ThemeManager.getColor(this.context,this.themeId,id,origColorName);
    }
}
