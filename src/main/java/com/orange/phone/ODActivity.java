/*
 * Base for the app's AppCompat screens. The base context is wrapped in a theme built from the
 * current sphere's color, and on Android O and later the navigation bar is tinted from that theme.
 * Each resume reports the subclass's activity tag, with the sphere id, to analytics. The toolbar
 * helpers install the layout's toolbar as the action bar with a custom view, then update its
 * title, colors and navigation. The shared dialog field is dismissed when the activity is
 * destroyed.
 */
package com.orange.phone;

import strings.DimenRes;
import strings.DrawableRes;
import strings.IdRes;
import strings.LayoutRes;
import strings.ThemeColors;

import themes.ThemedContextWrapper;

import app.dialog2.ConfirmDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.sphere.SphereConfig;
import com.orange.phone.sphere.SphereManager;
import com.orange.phone.util.ColorUtils;
import com.orange.phone.util.PhoneNumberTextUtils;
import com.orange.phone.util.ThemedContextUtils;

public abstract class ODActivity extends AppCompatActivity {

    // used to display alert dialog
    public ConfirmDialog dialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // SphereManager may be null this early; a color of 0 then leaves the context unthemed.
        SphereConfig sphereManager = SphereManager.getInstance();
        int color = sphereManager != null ? sphereManager.getCurrentSphere().getColor() : 0;
        attachThemedBaseContext(newBase, color);
    }

    protected void attachThemedBaseContext(Context newBase, int themeId) {
        new StringBuilder().append("attachBaseContext themeId=").append(themeId);
        Context wrapper = new ContextWrapper(newBase);
        // A zero value means no theme: only the plain ContextWrapper is attached.
        if (themeId != 0) {
            wrapper = new ThemedContextWrapper(wrapper, themeId);
        }
        super.attachBaseContext(wrapper);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apply theme to 3 button navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The color comes from the themed context, so it follows the sphere theme attached in
            // attachBaseContext.
            int navBarColor = ThemedContextUtils.getContextThemedColor(this, ThemeColors.navigation_bar);
            Window window = getWindow();
            window.setNavigationBarColor(navBarColor);
            // Dark bars keep light icons. On a light bar, SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            // switches to dark icons so they stay visible.
            if (ColorUtils.isDarkColor(navBarColor)) {
                window.getDecorView().setSystemUiVisibility(Integer.MIN_VALUE);
            } else {
                window.getDecorView().setSystemUiVisibility(Integer.MIN_VALUE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    /**
     * Unlike attachBaseContext, this does not check SphereManager for null.
     */
    protected Bundle createSphereBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("sphere", SphereManager.getInstance().getCurrentSphere().getSphereId());
        return bundle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTag activityTag = getActivityTag();
        // Subclasses that return null from getActivityTag are not tracked.
        if (activityTag != null) {
            DialerApp.getInstance().getAnalytics().trackUserActivityIn(this, activityTag, createSphereBundle());
        }
    }

    protected abstract ActivityTag getActivityTag();

    /**
     * Fully hide toolbar (no margin).
     */
    protected void hideToolbar() {
        View toolbar = findViewById(IdRes.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    protected void setTitleResource(int stringResid) {
        // A resource id of 0 or below is ignored and the title stays as it was.
        if (stringResid > 0) {
            showToolbarTitle(getString(stringResid), null);
        }
    }

    /**
     * The callback replaces the default finish when the toolbar's navigation icon is tapped.
     */
    protected void setTitleResourceWithAction(int stringResid, CompletionCallback toolbarActionCallback) {
        if (stringResid > 0) {
            showToolbarTitle(getString(stringResid), toolbarActionCallback);
        }
    }

    /**
     * Makes the layout's toolbar the action bar, showing the given custom view in place of the
     * title; its navigation runs the given action.
     */
    protected void setupActionBar(String title, int customViewResId, Runnable navigation) {
        Toolbar toolbar = findViewById(IdRes.toolbar);
        // Without a toolbar in the layout nothing is set up, including the navigation listener.
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(customViewResId);
        actionBar.setDisplayShowCustomEnabled(true);
        setTitle(title);
        // navigation must be non-null; it is only called when the toolbar's navigation is clicked.
        toolbar.setNavigationOnClickListener(view -> navigation.run());
    }

    protected void setToolbarTitle(CharSequence title) {
        showToolbarTitle(title, null);
    }

    @SuppressLint("RestrictedApi")
    private void showToolbarTitle(CharSequence title, CompletionCallback toolbarActionCallback) {
        // A null or empty title changes nothing.
        if (!TextUtils.isEmpty(title)) {
            Toolbar toolbar = findViewById(IdRes.toolbar);
            if (toolbar != null) {
                // init theme background/text color
                setToolbarBackground(ThemedContextUtils.getContextThemedColor(this, ThemeColors.toolbar_background));
                ActionBar actionBar = getSupportActionBar();
                // The action bar is configured only on the first call. Later calls reuse it and
                // just replace the text and click listener.
                if (actionBar == null) {
                    setSupportActionBar(toolbar);
                    actionBar = getSupportActionBar();
                    actionBar.setDisplayShowTitleEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setElevation(getResources().getDimension(DimenRes.toolbar_elevation));
                    actionBar.setCustomView(LayoutRes.toolbar_custom_view);
                    actionBar.setDisplayShowCustomEnabled(true);
                    actionBar.setHomeButtonEnabled(false);
                }
                // The custom view must contain toolbar_title and toolbar_navigation, because
                // neither lookup is null-checked.
                TextView toolbarTextView = actionBar.getCustomView().findViewById(IdRes.toolbar_title);
                toolbarTextView.setText(title);
                // Selecting the TextView lets a long title scroll, if the layout sets a marquee
                // ellipsize.
                toolbarTextView.setSelected(true);
                setTitle(title);
                PhoneNumberTextUtils.setPhoneNumberAlignment(toolbarTextView, title.toString());
                ImageView navigationView = actionBar.getCustomView().findViewById(IdRes.toolbar_navigation);
                // Each call installs a new listener holding that call's callback, so the latest
                // title call decides what navigation does.
                navigationView.setOnClickListener(view -> onToolbarNavigationClick(toolbarActionCallback, view));
            }
        }
    }

    /**
     * With no callback, tapping navigation finishes the activity.
     */
    private void onToolbarNavigationClick(CompletionCallback toolbarActionCallback, View view) {
        if (toolbarActionCallback != null) {
            toolbarActionCallback.onComplete();
        } else {
            finish();
        }
    }

    /**
     * Update toolbar background color.
     */
    protected void setToolbarBackground(int colorResid) {
        // The argument is passed to setBackgroundColor as a color value, not looked up as a
        // resource. showToolbarTitle passes a resolved themed color.
        View toolbarLayout = findViewById(IdRes.toolbar);
        if (toolbarLayout != null) {
            toolbarLayout.setBackgroundColor(colorResid);
        }
    }

    /**
     * Update toolbar text and navigation color.
     */
    protected void setToolbarTextColor(int colorResid) {
        // getSupportActionBar and its custom view are used unchecked. Call this only after
        // showToolbarTitle or setupActionBar has set the action bar. Missing child views are
        // skipped.
        View actionBarView = getSupportActionBar().getCustomView();
        TextView titleView = actionBarView.findViewById(IdRes.toolbar_title);
        if (titleView != null) {
            titleView.setTextColor(colorResid);
        }
        TextView subTitleView = actionBarView.findViewById(IdRes.toolbar_subtitle);
        if (subTitleView != null) {
            subTitleView.setTextColor(colorResid);
        }
        ImageView navigationView = actionBarView.findViewById(IdRes.toolbar_navigation);
        if (navigationView != null) {
            navigationView.setColorFilter(colorResid);
        }
    }

    protected void setToolbarNavigationIcon() {
        Toolbar toolbar = findViewById(IdRes.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(getDrawable(DrawableRes.navigation_icon));
        }
    }

    protected void announceText(String text) {
        AccessibilityManager accessibilityManager = getSystemService(AccessibilityManager.class);
        // Announcements are sent only when accessibility is enabled; otherwise the text is
        // dropped.
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(text);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    protected void announceResource(int stringRes) {
        announceText(getString(stringRes));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismissSilently runs after super.onDestroy, so a dialog still showing is not left over
        // the destroyed activity.
        if (dialog != null) {
            dialog.dismissSilently();
        }
    }

}
