/*
 * Checks that the repository keys a valid number in E.164 and formats it nationally only while the
 * matching region is set. It also checks that a short service number is kept as a special id
 * labelled with its digits, and that other invalid input gives null.
 */
package com.orange.phone.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactRepositoryTest {

    private final ContactRepository repository = ContactRepository.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void validNumberIsKeyedInE164AndShownNationallyOnlyAtHome() {
        ContactId id = repository.getContactIdForRegionCode("06 12 34 56 78", 208);
        assertEquals("+33612345678", id.toString());
        assertFalse(id.isSpecial());

        repository.setRegionById(208);
        // The national format separates the digit pairs with no-break spaces; once the region
        // changes, the international format with ordinary spaces is expected.
        assertEquals("06\u00a012\u00a034\u00a056\u00a078", repository.getDisplayNumber(id, true));
        repository.setRegionById(234);
        assertEquals("+33 6 12 34 56 78", repository.getDisplayNumber(id, false));
    }

    @Test
    public void shortServiceNumberIsKeptAsSpecialAndOtherInvalidNumbersAreDropped() {
        ContactId emergency = repository.getContactIdForRegionCode("112", 208);
        assertTrue(emergency.isSpecial());
        assertEquals("112", emergency.getLabel());

        // A four digit prefix is neither a full number nor a kept service number, so no id is
        // made.
        assertNull(repository.getContactIdForRegionCode("0612", 208));
        assertNull(repository.getContactIdForRegionCode("not a number", 208));
    }
}
