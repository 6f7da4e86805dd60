package dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Organization;

/**
 * An organization row of a contact: the company, and the job description as its note.
 */
public class OrganizationRow extends DataRow {

    OrganizationRow(ContentValues values) {
        super(values);
    }

    public String getCompany() {
        return getValues().getAsString(Organization.COMPANY);
    }

    public String getNote() {
        return getValues().getAsString(Organization.JOB_DESCRIPTION);
    }
}
