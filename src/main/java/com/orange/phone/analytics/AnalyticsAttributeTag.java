/*
 * Declares the two SDK-version attributes, each reading its value from the Analytics singleton.
 * The attributes are sent again only when the current version differs from the one last stored in
 * AnalyticsSettings. The new version is stored after notifying, so a later call with the same
 * version does nothing.
 */
package com.orange.phone.analytics;

import android.content.Context;

import com.orange.phone.analytics.tag.AttributeTag;

@SuppressWarnings("unused")
public class AnalyticsAttributeTag {
    private static final String TAG_FIREBASE_SDK_VERSION = "sdk_firebase_version";
    private static final String TAG_AIRSHIP_SDK_VERSION = "sdk_airship_version";

    public static final AttributeTag sFirebaseSdkVersion = new AttributeTag(
            TAG_FIREBASE_SDK_VERSION,
            54400, context -> Analytics.getInstance().getFirebaseSdkVersion());

    public static final AttributeTag sAirshipSdkVersion = new AttributeTag(
            TAG_AIRSHIP_SDK_VERSION,
            54400, context -> Analytics.getInstance().getAirshipSdkVersion());

    /**
     * Both singletons must be initialized and both version strings non-null, since equals is
     * called on them. Example: the stored value is null and the current version is a non-null
     * string, so the attribute is notified once and that string is stored.
     */
    public static void notifyValueOfAttributesChangedAfterUpdate(Context context) {
        AnalyticsSettings settings = AnalyticsSettings.getInstance();
        Analytics analytics = Analytics.getInstance();
        String firebaseSdkVersion = analytics.getFirebaseSdkVersion();
        if (!firebaseSdkVersion.equals(settings.getNotifiedFirebaseSdkVersion())) {
            AttributeTag.notifyAttributeValueChange(context, sFirebaseSdkVersion);
            settings.setNotifiedFirebaseSdkVersion(firebaseSdkVersion);
        }
        String airshipSdkVersion = analytics.getAirshipSdkVersion();
        if (!airshipSdkVersion.equals(settings.getNotifiedAirshipSdkVersion())) {
            AttributeTag.notifyAttributeValueChange(context, sAirshipSdkVersion);
            settings.setNotifiedAirshipSdkVersion(airshipSdkVersion);
        }
    }
}
