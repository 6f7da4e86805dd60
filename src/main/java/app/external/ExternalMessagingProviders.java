/*
 * Maps the contact-data MIME types of six external messaging apps to an app name, a package, a
 * display-name rule and a label resource, and answers lookups by MIME type. The static table is
 * filled once when the class loads, and the lazily created singleton only exposes read methods
 * over it. Each lookup answers an unknown MIME type its own way: the original label, null, an
 * empty string or a null intent.
 */
package app.external;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.orange.phone.contact.external.ExternalMessagingProviderManager;

import java.util.HashMap;

public class ExternalMessagingProviders
{
    /**
     * Keyed by MIME type; each value repeats the same MIME type in its mimeType field.
     */
    private static HashMap providers;
    private static ExternalMessagingProviders instance;

    static {
        providers = new HashMap<String, ExternalMimeTypeInfo>();
        providers.put(
                "vnd.android.cursor.item/vnd.com.whatsapp.w4b.profile",
                new ExternalMimeTypeInfo(
                        "vnd.android.cursor.item/vnd.com.whatsapp.w4b.profile",
                        "WhatsApp Business",
                        "com.whatsapp.w4b",
                        ExternalMessagingProviderManager.FieldForDisplayName.LABEL,
                        2131886933)
        );

        providers.put(
                "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message",
                new ExternalMimeTypeInfo(
                        "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message",
                        "viber",
                        "com.viber.voip",
                        ExternalMessagingProviderManager.FieldForDisplayName.NUMBER,
                        2131886931)
        );

        providers.put(
                "vnd.android.cursor.item/vnd.com.whatsapp.profile",
                new ExternalMimeTypeInfo(
                        "vnd.android.cursor.item/vnd.com.whatsapp.profile",
                        "Whatsapp",
                        "com.whatsapp",
                        ExternalMessagingProviderManager.FieldForDisplayName.LABEL,
                        2131886932)
        );

        providers.put(
                "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile",
                new ExternalMimeTypeInfo(
                        "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile",
                        "Telegram",
                        "org.telegram.messenger",
                        ExternalMessagingProviderManager.FieldForDisplayName.LABEL,
                        2131886930)
        );

        providers.put(
                "vnd.android.cursor.item/vnd.org.thoughtcrime.securesms.contact",
                new ExternalMimeTypeInfo(
                        "vnd.android.cursor.item/vnd.org.thoughtcrime.securesms.contact",
                        "Signal",
                        "org.thoughtcrime.securesms",
                        ExternalMessagingProviderManager.FieldForDisplayName.NUMBER,
                        2131886929)
        );

        providers.put(
                "vnd.android.cursor.item/com.google.android.apps.tachyon.phone",
                new ExternalMimeTypeInfo(
                        "vnd.android.cursor.item/com.google.android.apps.tachyon.phone",
                        "DUO",
                        "com.google.android.apps.tachyon",
                        ExternalMessagingProviderManager.FieldForDisplayName.NUMBER,
                        2131886928)
        );
    }

    private ExternalMessagingProviders() {
    }

    public static ExternalMessagingProviders getInstance() {
        if (instance == null) {
            instance = new ExternalMessagingProviders();
        }

        return instance;
    }

    /**
     * Only exact string matches count, because HashMap key equality does no case or whitespace
     * normalization.
     */
    public boolean isKnownMimeType(String mimetype) {
        return providers.containsKey(mimetype);
    }

    /**
     * Apps whose entry says LABEL get the data value as their label, with null turned into an
     * empty string. Apps marked NUMBER, and unknown MIME types, keep originalLabel; for example, a
     * null value under a LABEL type returns an empty string.
     */
    public String resolveLabel(String originalLabel, String value, String mimeType) {

        ExternalMimeTypeInfo information = (ExternalMimeTypeInfo) providers.get(mimeType);

        if (information == null) {
            return originalLabel;
        }

        if (information.displayNameField == ExternalMessagingProviderManager.FieldForDisplayName.LABEL) {
            return value == null ? "" : value;
        }

        return originalLabel;
    }

    /**
     * Builds a VIEW intent on the contacts Data row (id "42" gives the Data content URI plus
     * "/42") and pins it to the owning app's package, so only that app can resolve it. Returns
     * null for unknown MIME types.
     */
    public Intent createViewIntent(String mimeType, String id) {

        ExternalMimeTypeInfo information = (ExternalMimeTypeInfo) providers.get(mimeType);

        if (information == null) {
            return null;
        }

        Uri uri = Uri.parse(ContactsContract.Data.CONTENT_URI + "/" + id);

        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setPackage(information.packageName);

        return i;
    }

    /**
     * Unknown MIME types give null here but an empty string from getPackageName and getLabel, so
     * callers must check each result differently.
     */
    public String getAppName(String mimetypeValue) {

        ExternalMimeTypeInfo information = (ExternalMimeTypeInfo) providers.get(mimetypeValue);

        return (information == null ? null : information.appName);
    }

    public String getPackageName(String mimetypeValue) {

        ExternalMimeTypeInfo information = (ExternalMimeTypeInfo) providers.get(mimetypeValue);

        return (information == null ? "" : information.packageName);
    }

    /**
     * Resolves the stored label resource id through the given context, so the text follows that
     * context's configuration.
     */
    public String getLabel(Context context, String mimetypeValue) {

        ExternalMimeTypeInfo information = (ExternalMimeTypeInfo) providers.get(mimetypeValue);

        return (information == null ? "" : context.getString(information.labelResId));
    }
}
