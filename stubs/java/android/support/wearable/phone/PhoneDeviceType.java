package android.support.wearable.phone;

import android.content.Context;

/**
 * Stand-in for the Wear OS support library's check of the phone that a watch is paired with, which
 * the registry does not serve. A device stand-in: it answers as a watch paired with no phone.
 */
public final class PhoneDeviceType {
    public static final int DEVICE_TYPE_ERROR_UNKNOWN = 0;
    public static final int DEVICE_TYPE_ANDROID = 1;
    public static final int DEVICE_TYPE_IOS = 2;

    private PhoneDeviceType() {
    }

    public static int getPhoneDeviceType(Context context) {
        return DEVICE_TYPE_ERROR_UNKNOWN;
    }
}
