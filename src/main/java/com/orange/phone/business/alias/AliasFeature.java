package com.orange.phone.business.alias;

import android.app.Activity;
import android.content.Context;

/**
 * What the dialer lends the alias manager: consent, permission, help and error texts.
 */
public interface AliasFeature {

    void acceptConsent(Context context);

    boolean isConsentRequired(Context context);

    boolean isEnabled();

    void onConfirmed(Activity activity);

    void showHelp(Activity activity);

    String getErrorText(Context context, int errorCode);

    boolean isAllowed(Context context);
}
