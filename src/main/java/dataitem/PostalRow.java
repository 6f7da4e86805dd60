/*
 * Gives the provider's preformatted address of a postal data row, which DataRow.create builds for
 * the postal MIME type.
 */
package dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

/**
 * A postal address row of a contact.
 */
public class PostalRow extends DataRow {

    PostalRow(ContentValues values) {
        super(values);
    }

    public String getFormattedAddress() {
        return getValues().getAsString(StructuredPostal.FORMATTED_ADDRESS);
    }
}
