package dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import java.util.Locale;

/**
 * A phone number row of a contact.
 */
public class PhoneRow extends DataRow {

    PhoneRow(ContentValues values) {
        super(values);
    }

    public String getNumber() {
        return getValues().getAsString(Phone.NUMBER);
    }

    /**
     * The number as the default locale's country writes it, or as stored when it cannot be
     * formatted.
     */
    public String getFormattedNumber() {
        String number = getNumber();
        String formatted = number == null ? null : PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return formatted != null ? formatted : number;
    }
}
