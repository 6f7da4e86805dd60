package matching;

import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * Tells whether two contact data values of given mime types stand for the same data.
 */
public final class DataMatcher {

    private DataMatcher() {
    }

    /**
     * Values of different mime types never match; phone numbers match however they are written,
     * other values only when equal.
     */
    public static boolean match(String mimeType1, String value1, String mimeType2, String value2) {
        if (!TextUtils.equals(mimeType1, mimeType2)) {
            return false;
        }
        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType1)) {
            return value1 != null && value2 != null && PhoneNumberUtils.compare(value1, value2);
        }
        return TextUtils.equals(value1, value2);
    }
}
