package com.orange.phone.license;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * Adds the licenses of this receiver to the broadcast result extras
 */
public abstract class LicenseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing true gives an empty bundle when no earlier receiver has set result extras, so
        // extras from earlier ordered receivers are kept.
        Bundle bundle = getResultExtras(true);
        // getLicenses must not return null. An empty list leaves the extras unchanged.
        for (License license : (List<License>) getLicenses(context)) {
            bundle.putParcelable(getClass().getName(), license);
        }
        setResultExtras(bundle);
    }

    /**
     * get license list
     *
     * @param context context of application
     * @return licenses. May be empty but never {@code null}.
     */
    protected abstract List getLicenses(Context context);
}
