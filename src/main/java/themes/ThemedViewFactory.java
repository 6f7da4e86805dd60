/*
 * Factory2 that ThemedLayoutInflater.create installs on the cloned inflater. A mapped tag becomes
 * the themed widget; any other tag goes through the owner's createView and then gets its
 * background applied from the attributes. A null pointer, inflate or class-lookup error is
 * swallowed and null is returned, which lets LayoutInflater fall back to its own view creation.
 */
package themes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.orange.phone.util.ThemeUtils;

class ThemedViewFactory implements LayoutInflater.Factory2 {


    final ThemedLayoutInflater owner;
    final LayoutInflater inflater;

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Always null, so only the parent-aware variant below does any work.
        return null;
    }


    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;

        try {
            // Lookup is by exact tag text: "Switch" matches a key, while "android.widget.Switch"
            // does not.
            if (ThemedLayoutInflater.getWidgetMap().containsKey(name)) {
                ThemedLayoutInflater.getTag();
                (new StringBuilder()).append("created Themed").append(name).append(" instead of a ").append(name);
                view = ThemedLayoutInflater.createThemedWidgetFrom(owner, (String) ThemedLayoutInflater.getWidgetMap().get(name), context, attrs);
            } else {
                view = ThemedLayoutInflater.createViewFrom(owner, inflater, parent, name, context, attrs);
                ThemeUtils.applyBackgroundFromAttrs(view, attrs);
            }
        } catch (NullPointerException | InflateException | ClassNotFoundException e) {
            ThemedLayoutInflater.getTag();
            (new StringBuilder()).append("Can't wrap view for ").append(name);
        }

        return view;
    }


    /**
     * owner supplies the private creation methods; inflater is the original base, used for
     * fallback creation.
     */
    ThemedViewFactory(ThemedLayoutInflater owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }
}
