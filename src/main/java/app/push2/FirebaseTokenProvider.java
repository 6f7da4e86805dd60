/*
 * Reads the current Firebase instance-ID push token through the FirebaseInstanceId singleton.
 */
package app.push2;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseTokenProvider {

    public static String fetchToken(Context context) {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
