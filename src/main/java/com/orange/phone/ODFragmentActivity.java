/*
 * FragmentActivity counterpart of ODActivity's theming. The base context is wrapped in a theme
 * built from the current sphere's color. On Android O and later the navigation bar is tinted, with
 * dark icons requested on light colors. It has no toolbar, analytics or dialog handling.
 */
package com.orange.phone;

import strings.ThemeColors;

import themes.ThemedContextWrapper;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.orange.phone.sphere.SphereConfig;
import com.orange.phone.sphere.SphereManager;
import com.orange.phone.util.ColorUtils;

/**
 * Fragment activity using theming.
 */
public abstract class ODFragmentActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Unlike ODActivity, SphereManager.getInstance() must not be null here. A color of 0 still
        // leaves the context unthemed.
        SphereConfig sphereManager = SphereManager.getInstance();
        attachThemedBaseContext(newBase, sphereManager.getCurrentSphere().getColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apply theme to 3 button navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Unlike ODActivity, the color is read with ContextCompat.getColor rather than through
            // ThemedContextUtils.
            int navBarColor = ContextCompat.getColor(this, ThemeColors.navigation_bar);
            getWindow().setNavigationBarColor(navBarColor);
            if (ColorUtils.isDarkColor(navBarColor)) {
                getWindow().getDecorView().setSystemUiVisibility(Integer.MIN_VALUE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(Integer.MIN_VALUE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    protected void attachThemedBaseContext(Context newBase, int themeId) {
        new StringBuilder().append("attachBaseContext themeId=").append(themeId);
        Context wrapper = new ContextWrapper(newBase);
        // A zero value attaches only the plain ContextWrapper; any other value adds
        // ThemedContextWrapper on top.
        if (themeId != 0) {
            wrapper = new ThemedContextWrapper(wrapper, themeId);
        }
        super.attachBaseContext(wrapper);
    }
}
