/*
 * Context wrapper that sends resource lookups and layout inflation through themed objects built
 * from its base context and theme id. Both objects are created on first request and reused; other
 * system services and getTheme come from the base context.
 */
package themes;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.LayoutInflater;

public class ThemedContextWrapper extends ContextWrapper {
    private final int themeId;
    private LayoutInflater inflater = null;
    private Resources resources =  null;

    public ThemedContextWrapper(Context baseContext, int themeId) {
        super(baseContext);
        this.themeId = themeId;
    }

    @Override
    public Resources getResources() {
        // Created once and then reused, so every caller shares the same themed Resources.
        if (this.resources == null) {
            resources = new ThemedResources(this.getBaseContext(), this.themeId);
        }

        return resources;
    }

    @Override
    public Object getSystemService(String name) {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. The inflater is built
        // once with this wrapper as its context, so inflated views resolve resources through it.
        if ("layout_inflater".equals(name)) {
            if (inflater == null) {
                LayoutInflater baseInflater = LayoutInflater.from(this.getBaseContext());
                inflater = ThemedLayoutInflater.create(baseInflater, this);
            }

            return inflater;
        } else {
            return this.getBaseContext().getSystemService(name);
        }
    }

    public int getThemeId() {
        return this.themeId;
    }

    @Override
    public Resources.Theme getTheme() {
        return this.getBaseContext().getTheme();
    }
}
