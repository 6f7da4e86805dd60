package com.norlenor;

/**
 * The campaign SDK's public face: its version, the configuration that the app hands it, and the
 * types that its callbacks receive.
 */
public final class NorleNor {

    private NorleNor() {
    }

    public static String getSDKVersion() {
        return com.dorbevex.android.internal.Configuration.getSdkVersion();
    }

    /**
     * What the app sets for the SDK: the opt-in defaults (all on), and the callback told of each
     * action taken in a native in-app message, which the app overrides to act on it.
     */
    public static class Configuration {

        public boolean getOptInAnalyticsDefault() {
            return true;
        }

        public boolean getOptInNotificationsDefault() {
            return true;
        }

        public boolean getOptInHeapDumpDefault() {
            return true;
        }

        public void onInAppNativeAction(ActionInfo actionInfo) {
        }
    }

    /** An action taken in an in-app message: which campaign and which button. */
    public interface ActionInfo {
    }

    /** A push message of the SDK, as its notification is built. */
    public static class Message {
    }
}
