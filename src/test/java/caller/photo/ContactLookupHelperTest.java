/*
 * Stores one contact with a mobile number in the Robolectric contacts provider, then looks numbers
 * up with ContactLookupHelper.lookupContactInfo for region FR. The stored number is found even
 * when it is asked for in another format. An unknown number gives a ContactInfo with no name,
 * whose lookup URI ends in /encoded and carries the formatted number in its fragment. An empty
 * number gives null.
 */
package caller.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.RuntimeEnvironment;

import com.orange.phone.contact.ContactInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactLookupHelperTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        // Granted before any lookup, because the tests read contacts through this application's
        // resolver.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContentResolver resolver = app.getContentResolver();
        // The id is parsed from the URI that the insert returns, and it ties the name row and the
        // phone row below to one raw contact.
        long rawContactId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, rawContactId);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Ann Lee");
        resolver.insert(Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, rawContactId);
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, "+33 6 12 34 56 78");
        phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(Data.CONTENT_URI, phone);
    }

    @Test
    public void numberOfAContactGivesTheContactWhateverItsForm() {
        // The number is stored in international form with spaces, and 0612345678 with region FR is
        // the same number in national form, so a match shows that numbers are compared, not
        // strings.
        ContactInfo info = ContactLookupHelper.lookupContactInfo("0612345678", "FR");

        assertEquals("Ann Lee", info.getName());
        assertEquals(Phone.TYPE_MOBILE, info.numberType);
        assertEquals("+33 6 12 34 56 78", info.number);
        assertTrue(info.hasContactId());
        assertEquals("content://com.android.contacts/contacts/lookup/lookup1/1", info.lookupUri.toString());
    }

    @Test
    public void unknownNumberGivesTheNumberAloneWithAnEncodedLookupUri() {
        // For an unknown number, number keeps the input as given, sourceName holds the
        // international form +33698765432, and accountName holds the spaced national form 06 98 76
        // 54 32.
        ContactInfo info = ContactLookupHelper.lookupContactInfo("0698765432", "FR");

        assertNull(info.getName());
        assertEquals("0698765432", info.number);
        assertEquals("+33698765432", info.sourceName);
        assertTrue(info.lookupUri.getPath().endsWith("/encoded"));
        assertEquals("06 98 76 54 32", info.accountName);
        // The lookup URI's fragment is JSON whose display_name is the spaced national form, not
        // the raw input.
        assertTrue(info.lookupUri.getEncodedFragment().contains("\"display_name\":\"06 98 76 54 32\""));
    }

    @Test
    public void emptyNumberGivesNothing() {
        assertNull(ContactLookupHelper.lookupContactInfo("", "FR"));
    }
}
