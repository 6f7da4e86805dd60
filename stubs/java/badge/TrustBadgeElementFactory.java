package badge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.ElementType;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;
import com.orange.phone.R;

/**
 * Stand-in for the trust badge library's element factory (not served by any registry). A default
 * element takes the library's own name and description for its group; a group tied to an Android
 * permission is granted when the app holds it, and the others (billing, ads, social data) are not
 * in use.
 */
public final class TrustBadgeElementFactory {

    private TrustBadgeElementFactory() {
    }

    public static TrustBadgeElement create(Context context, GroupType groupType, ElementType elementType, String name, String description, boolean toggable) {
        return new TrustBadgeElement(groupType, elementType, name, description, toggable);
    }

    public static TrustBadgeElement createDefault(Context context, GroupType groupType, ElementType elementType) {
        int name;
        int description;
        String permission = null;
        switch (groupType) {
            case CONTACTS:
                name = R.string.otb_contacts_title;
                description = R.string.otb_contacts_description;
                permission = Manifest.permission.READ_CONTACTS;
                break;
            case PHONE:
                name = R.string.otb_phone_title;
                description = R.string.otb_phone_description;
                permission = Manifest.permission.CALL_PHONE;
                break;
            case BILLING:
                name = R.string.otb_billing_title;
                description = R.string.otb_billing_description;
                break;
            case ADVERTISE:
                name = R.string.otb_advertise_title;
                description = R.string.otb_advertise_description;
                break;
            case SOCIAL_INFO:
                name = R.string.otb_social_info_title;
                description = R.string.otb_social_info_description;
                break;
            default:
                throw new IllegalArgumentException("No default element for " + groupType);
        }
        TrustBadgeElement element = create(context, groupType, elementType, context.getString(name), context.getString(description), false);
        element.m(permission != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED);
        return element;
    }
}
