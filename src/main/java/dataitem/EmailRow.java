package dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Email;

/**
 * An e-mail address row of a contact.
 */
public class EmailRow extends DataRow {

    EmailRow(ContentValues values) {
        super(values);
    }

    public String getAddress() {
        return getValues().getAsString(Email.ADDRESS);
    }
}
