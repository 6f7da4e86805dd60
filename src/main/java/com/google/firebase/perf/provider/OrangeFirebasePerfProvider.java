/*
 * Extends the Firebase Performance provider so that attaching and creating it run only while
 * FeatureGate.isEnabled returns true for the context. When the gate is off, attachInfo skips the
 * parent's setup and onCreate returns false without calling the parent.
 */
package com.google.firebase.perf.provider;

import android.content.Context;
import android.content.pm.ProviderInfo;

import com.orange.phone.util.FeatureGate;

/**
 * Firebase Performance provider that only starts when the feature gate allows it.
 */

public class OrangeFirebasePerfProvider extends FirebasePerfProvider {

    private final static String TAG = OrangeFirebasePerfProvider.class.getSimpleName();

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if(FeatureGate.isEnabled(context)) {
            super.attachInfo(context, info);
        }
    }

    @Override
    public boolean onCreate() {
        if(FeatureGate.isEnabled(getContext())) {
            return super.onCreate();
        }
        return false;
    }
}
