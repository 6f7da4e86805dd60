/*
 * Declares the callbacks for in-app and push messages: a click on either kind, with an optional
 * deep link and details map, and a hook that gets the notification builder and the message while a
 * push notification is built. Every callback also receives a Context.
 */
package com.dorbevex.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.norlenor.NorleNor;

import java.util.Map;

public interface MessageHandler {
    void onInAppMessageClicked(@NonNull Context context,
                                      @Nullable  String deepLink,
                                      @Nullable  Map<String, String> detailsMap);
    void onPushMessageNotificationBuilding(@NonNull Context context,
                                           @NonNull NotificationCompat.Builder notificationBuilder,
                                           @NonNull NorleNor.Message message);
    /**
     * Overload without a deep link; here the details map must be non-null.
     */
    void onPushMessageClicked(@NonNull Context context,
                              @NonNull Map<String, String> detailsMap);
    void onPushMessageClicked(@NonNull Context context,
                              @Nullable  String deepLink,
                              @Nullable  Map<String, String> detailsMap);
}
