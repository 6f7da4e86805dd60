package dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

/**
 * One row of a raw contact's data, as the contacts provider returns it.
 */
public class DataRow {

    private final ContentValues values;

    DataRow(ContentValues values) {
        this.values = values;
    }

    /**
     * The row class that fits the row's MIME type; other types stay plain DataRows.
     */
    public static DataRow create(ContentValues values) {
        String mimeType = values.getAsString(Data.MIMETYPE);
        if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new PhoneRow(values);
        } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new EmailRow(values);
        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new PostalRow(values);
        } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return new OrganizationRow(values);
        }
        return new DataRow(values);
    }

    public ContentValues getValues() {
        return values;
    }

    public long getId() {
        Long id = values.getAsLong(Contacts.Entity.DATA_ID);
        return id == null ? 0 : id;
    }

    public boolean isPrimary() {
        Integer primary = values.getAsInteger(Data.IS_PRIMARY);
        return primary != null && primary != 0;
    }

    /**
     * The custom label of a phone, e-mail or postal row (its TYPE is then TYPE_CUSTOM).
     */
    public String getLabel() {
        return values.getAsString(Phone.LABEL);
    }
}
