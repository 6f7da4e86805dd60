/*
 * Keeps ODActivity's behaviour but always attaches an unthemed context by passing 0.
 */
package com.orange.phone;

import android.content.Context;

/**
 * Activity without theming.
 */
public abstract class ODNoThemedActivity extends ODActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        attachThemedBaseContext(newBase, 0);
    }
}
