/*
 * Layout inflater wrapper that puts themed widget classes in place of standard ones during
 * inflation. create clones the base inflater into the context, builds a ThemedLayoutInflater
 * around the clone, and installs a ThemedViewFactory on the clone, which is what it returns. The
 * factory looks up each tag in a static map from widget names to themed class names and builds the
 * themed class from the themed widget package; otherwise it falls back to createView. On API 25
 * and below, or when the DeviceUtils device check passes, the inflater's constructor arguments are
 * patched by reflection so views receive this context.
 */
package themes;

import strings.ThemeResources;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.orange.phone.themes.widget.ThemedButton;
import com.orange.phone.themes.widget.ThemedCheckBox;
import com.orange.phone.themes.widget.ThemedDatePicker;
import com.orange.phone.themes.widget.ThemedDigitsEditText;
import com.orange.phone.themes.widget.ThemedEditText;
import com.orange.phone.themes.widget.ThemedExpandableListView;
import com.orange.phone.themes.widget.ThemedFlatButton;
import com.orange.phone.themes.widget.ThemedImageButton;
import com.orange.phone.themes.widget.ThemedImageView;
import com.orange.phone.themes.widget.ThemedLinkifiedTextView;
import com.orange.phone.themes.widget.ThemedListDivider;
import com.orange.phone.themes.widget.ThemedListView;
import com.orange.phone.themes.widget.ThemedProgressBar;
import com.orange.phone.themes.widget.ThemedRadioButton;
import com.orange.phone.themes.widget.ThemedRecyclerView;
import com.orange.phone.themes.widget.ThemedResizingTextEditText;
import com.orange.phone.themes.widget.ThemedSeekBar;
import com.orange.phone.themes.widget.ThemedSwitch;
import com.orange.phone.themes.widget.ThemedTabLayout;
import com.orange.phone.themes.widget.ThemedTextView;
import com.orange.phone.themes.widget.ThemedTimePicker;
import com.orange.phone.themes.widget.ThemedViewPager;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.widget.DigitsEditText;
import com.orange.phone.widget.FlatButton;
import com.orange.phone.widget.LinkifiedTextView;
import com.orange.phone.widget.ListDivider;
import com.orange.phone.widget.ResizingTextEditText;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ThemedLayoutInflater extends LayoutInflater {
    private static final String TAG = ThemedLayoutInflater.class.getSimpleName();
    /**
     * Framework widgets are keyed by simple name, as their tags appear in layouts (for example
     * "Switch"), and library or app widgets by fully qualified name. Values are simple names
     * resolved against the themed widget package. The map is static, shared by every instance, and
     * not synchronized.
     */
    private static final HashMap themedWidgets = new HashMap();
    /**
     * The cloned inflater this instance wraps; createView uses it when no Factory2 is set.
     */
    private final LayoutInflater baseInflater;

    /**
     * The first registration wins, so neither built-in nor earlier mappings are replaced.
     */
    public static void registerWidget(final String widget, final String themedWidget) {
        if (!themedWidgets.containsKey(widget)) {
            themedWidgets.put(widget, themedWidget);
        }

    }


    /**
     * If the given inflater has a Factory2, creation is left entirely to it, which can return
     * null. Otherwise the prefixes are tried in order, with the empty prefix covering fully
     * qualified names, and the first non-null view wins. Lookup failures are swallowed, so null
     * comes back when none match.
     */
    private View createView(LayoutInflater inflater, View parent, String name, Context context, AttributeSet attrs) {
        String[] prefixes = new String[]{"android.view.", "", "android.widget.", "android.webkit."};
        View view = null;

        if (inflater.getFactory2() != null) {
            view = inflater.getFactory2().onCreateView(parent, name, context, attrs);
        } else {
            for (String prefix : prefixes) {
                try {
                    view = this.baseInflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException | InflateException e) {
                }

                if (view != null) {
                    break;
                }
            }
        }

        return view;
    }


    /**
     * Patches the inflater for the target context first, so the themed view is built with it;
     * ClassNotFoundException reaches the caller.
     */
    private View createThemedWidget(String widgetName, Context context, AttributeSet attrs) throws ClassNotFoundException {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.injectContext(inflater, context);
        return inflater.createView(widgetName, "com.orange.phone.themes.widget.", attrs);
    }

    /**
     * Static bridge letting ThemedViewFactory reach the private createView.
     */
    static View createViewFrom(ThemedLayoutInflater owner, LayoutInflater inflater, View parent, String name, Context context, AttributeSet attrs) {
        return owner.createView(inflater, parent, name, context, attrs);
    }

    /**
     * Static bridge letting ThemedViewFactory reach the private createThemedWidget.
     */
    static View createThemedWidgetFrom(ThemedLayoutInflater owner, String widgetName, Context context, AttributeSet attrs) throws ClassNotFoundException {
        return owner.createThemedWidget(widgetName, context, attrs);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // The new inflater wraps this one, and its constructor sets the theme on newContext and
        // patches it in.
        return new ThemedLayoutInflater(this, newContext);
    }

    /**
     * Sets ThemeResources.THEME on the passed context itself before patching the base inflater.
     */
    private ThemedLayoutInflater(LayoutInflater baseInflater, Context context) {
        super(baseInflater, context);
        (new StringBuilder()).append("create a ThemedLayoutInflater with ").append(baseInflater).append(" from ").append(this);
        context.setTheme(ThemeResources.THEME);
        this.baseInflater = baseInflater;
        this.injectContext(baseInflater, context);
    }


    private void injectContext(LayoutInflater inflater, Context context) {
        // N_MR1 is API 25; elsewhere this method does nothing. A reflection failure is ignored and
        // leaves the inflater as it was.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 || DeviceUtils.isOppoDevice()) {
            try {
                Field construtorArgs = LayoutInflater.class.getDeclaredField("mConstructorArgs");
                construtorArgs.setAccessible(true);
                Object[] mConstructorArgs = (Object[]) construtorArgs.get(inflater);
                // Slot 0 of mConstructorArgs is the Context handed to view constructors.
                mConstructorArgs[0] = context;
            } catch (Exception e) {
            }
        }

    }

    /**
     * The themed inflater must exist before the factory is installed. The caller gets the clone,
     * not the ThemedLayoutInflater, and the factory keeps the original base for fallback creation.
     */
    public static LayoutInflater create(LayoutInflater base, Context context) {
        LayoutInflater newInflater = base.cloneInContext(context);
        ThemedLayoutInflater themedInflater = new ThemedLayoutInflater(newInflater, context);
        newInflater.setFactory2(new ThemedViewFactory(themedInflater, base));
        return newInflater;
    }

    static String getTag() {
        return TAG;
    }

    static HashMap getWidgetMap() {
        return themedWidgets;
    }

    static {
        // Built-in mappings, filled in when the class loads and therefore present before any
        // registerWidget call.
        themedWidgets.put(Switch.class.getSimpleName(), ThemedSwitch.class.getSimpleName());
        themedWidgets.put(SeekBar.class.getSimpleName(), ThemedSeekBar.class.getSimpleName());
        themedWidgets.put(CheckBox.class.getSimpleName(), ThemedCheckBox.class.getSimpleName());
        themedWidgets.put(RadioButton.class.getSimpleName(), ThemedRadioButton.class.getSimpleName());
        themedWidgets.put(EditText.class.getSimpleName(), ThemedEditText.class.getSimpleName());
        themedWidgets.put(ProgressBar.class.getSimpleName(), ThemedProgressBar.class.getSimpleName());
        themedWidgets.put(ListView.class.getSimpleName(), ThemedListView.class.getSimpleName());
        themedWidgets.put(ExpandableListView.class.getSimpleName(), ThemedExpandableListView.class.getSimpleName());
        // getName is used because these widgets appear in layouts under their full class name.
        themedWidgets.put(RecyclerView.class.getName(), ThemedRecyclerView.class.getSimpleName());
        themedWidgets.put(ViewPager.class.getName(), ThemedViewPager.class.getSimpleName());
        themedWidgets.put(TextView.class.getSimpleName(), ThemedTextView.class.getSimpleName());
        themedWidgets.put(ImageView.class.getSimpleName(), ThemedImageView.class.getSimpleName());
        themedWidgets.put(ImageButton.class.getSimpleName(), ThemedImageButton.class.getSimpleName());
        themedWidgets.put(DatePicker.class.getSimpleName(), ThemedDatePicker.class.getSimpleName());
        themedWidgets.put(TimePicker.class.getSimpleName(), ThemedTimePicker.class.getSimpleName());
        themedWidgets.put(Button.class.getSimpleName(), ThemedButton.class.getSimpleName());
        // For top-level classes getCanonicalName equals getName, so these keys are fully qualified
        // tags.
        themedWidgets.put(TabLayout.class.getCanonicalName(), ThemedTabLayout.class.getSimpleName());
        themedWidgets.put(LinkifiedTextView.class.getCanonicalName(), ThemedLinkifiedTextView.class.getSimpleName());
        themedWidgets.put(FlatButton.class.getCanonicalName(), ThemedFlatButton.class.getSimpleName());
        themedWidgets.put(ListDivider.class.getCanonicalName(), ThemedListDivider.class.getSimpleName());
        themedWidgets.put(DigitsEditText.class.getCanonicalName(), ThemedDigitsEditText.class.getSimpleName());
        themedWidgets.put(ResizingTextEditText.class.getCanonicalName(), ThemedResizingTextEditText.class.getSimpleName());
    }
}
