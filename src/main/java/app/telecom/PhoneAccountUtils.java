/*
 * Static helpers around the phone account whose handle
 * AliasConnectionService.getPhoneAccountHandle builds with id "1". They look that account up
 * through TelecomManager and check whether it is enabled. They also recognise alias handles by
 * class name, strip the anonymous-service CLIR prefix from dialed URIs, and pass call-log
 * normalisation to AliasNormalizeCallLogItemService. Only getPhoneAccount and
 * isPhoneAccountEnabled depend on each other; the other helpers stand alone.
 */
package app.telecom;

import android.content.Context;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.orange.incallui.AliasNormalizeCallLogItemService;
import com.orange.phone.business.alias.AliasConnectionService;
import com.orange.phone.settings.multiservice.AnonymousServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;

public final class PhoneAccountUtils {

    /**
     * Computed once, so isAliasHandle compares against a fixed string.
     */
    private static final String CONNECTION_SERVICE_CLASS_NAME =
            AliasConnectionService.class.getName();

    public static PhoneAccount getPhoneAccount(Context context) {
        TelecomManager telecomManager =
                (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // Without the telecom service this returns null, which isPhoneAccountEnabled treats as
        // disabled.
        return telecomManager != null
                ? telecomManager.getPhoneAccount(getPhoneAccountHandle(context))
                : null;
    }

    public static boolean isPhoneAccountEnabled(Context context) {
        PhoneAccount phoneAccount = getPhoneAccount(context);
        return phoneAccount != null && phoneAccount.isEnabled();
    }

    /**
     * If the schemeSpecificPart of {@code original} starts with the anonymous service clirPrefix,
     * returns a tel: URI without that prefix.
     *
     * @param original the URI to check
     * @return the URI without the prefix, else {@code original}
     */
    public static Uri toTelUri(Uri original) {
        String originalSsp = original.getSchemeSpecificPart();
        // Without a scheme-specific part there is nothing to strip, so the URI is returned as it
        // came.
        if (originalSsp == null) {
            return original;
        }

        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        if (multiServiceManager != null) {
            AnonymousServiceConfig anonymousServiceConfig = multiServiceManager.anonymousService;
            if (anonymousServiceConfig != null) {
                String clirPrefix = anonymousServiceConfig.getClirPrefix();
                // For example, with prefix "P", "sip:P0123" becomes "tel:0123". The scheme is
                // always rebuilt as tel:, whatever the original used. A URI without the prefix, or
                // with no anonymous service configured, falls through unchanged.
                if (originalSsp.startsWith(clirPrefix)) {
                    return Uri.parse("tel:" + originalSsp.substring(clirPrefix.length()));
                }
            }
        }

        return original;
    }

    public static PhoneAccountHandle getPhoneAccountHandle(Context context) {
        return AliasConnectionService.getPhoneAccountHandle(context, "1");
    }

    public static boolean isAliasHandle(PhoneAccountHandle handle) {
        // Only the class name of the handle's component is compared, not its package.
        return CONNECTION_SERVICE_CLASS_NAME.equals(handle.getComponentName().getClassName());
    }

    public static void normalizeCallLog(Context context, String number,
                                        PhoneAccountHandle accountHandle, String normalizedNumber) {
        AliasNormalizeCallLogItemService.scheduleNormalize(context, number, accountHandle,
                normalizedNumber);
    }
}
