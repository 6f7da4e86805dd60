package logging;

import android.os.Bundle;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.tag.ErrorTag;

/**
 * Reports an error of the alias service to analytics, with the server's status and reason codes.
 */
public final class AliasErrorLogger {

    private AliasErrorLogger() {
    }

    public static void logError(ErrorTag tag, int statusCode, int reason) {
        Bundle extra = new Bundle();
        extra.putInt("status_code", statusCode);
        extra.putInt("reason", reason);
        DialerApp.getInstance().getAnalytics().trackError(tag, extra);
    }
}
