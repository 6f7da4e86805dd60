package app.external;

import com.orange.phone.contact.external.ExternalMessagingProviderManager;

/*
**      This class is used to store the information of an external mimeType
**      and the messaging app it belongs to
 */
public class ExternalMimeTypeInfo {
    String mimeType;
    String appName;
    String packageName;
    /**
     * LABEL makes resolveLabel show the stored data value; NUMBER keeps the original label.
     */
    ExternalMessagingProviderManager.FieldForDisplayName displayNameField;
    /**
     * Read with Context.getString by getLabel.
     */
    int labelResId;

    ExternalMimeTypeInfo(String mimeType, String appName, String packageName, ExternalMessagingProviderManager.FieldForDisplayName displayNamefield, int labelResId) {
        this.mimeType = mimeType;
        this.appName = appName;
        this.packageName = packageName;
        this.displayNameField = displayNamefield;
        this.labelResId = labelResId;
    }
}
