/*
 * Bridges Firebase Cloud Messaging to the Airship SDK. New tokens are reported as finished FCM
 * registrations, with senderID passed as the token argument. Incoming messages have their data map
 * wrapped in a PushMessage and handed to Airship's push processing.
 */
package app.push;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.PushProviderBridge;
import com.urbanairship.push.fcm.FcmPushProvider;

public class PushHelper {
	
	public static void updateToken(Context context, String senderID) {
		PushProviderBridge.registrationFinished(context, FcmPushProvider.class, senderID);
	}
	
	public static void handleMessage(Context context, RemoteMessage message) {
		PushMessage pushMessage = new PushMessage(message.getData());
		PushProviderBridge.processPush(FcmPushProvider.class, pushMessage)
			.b(context);
	}
}
