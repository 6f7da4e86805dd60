package com.orange.phone.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberFormatUtilsTest {

    @Test
    public void formatsTypedNumberInTheRegionOfTheDialingCode() {
        // The dialing code's region wins when its digits do not start the number.
        assertEquals("06 12 34 56 78", PhoneNumberFormatUtils.formatDialableNumber("0612345678", "+33", "US"));
        assertEquals("+33612345678", PhoneNumberFormatUtils.formatDialableNumberE164("0612345678", "+33", "US"));
        // Without a usable dialing code the locale's region is used.
        assertEquals("(650) 253-0000", PhoneNumberFormatUtils.formatDialableNumber("6502530000", null, "US"));
    }

    @Test
    public void leavesServiceCodesAndNonDialableTextAsTyped() {
        assertEquals("*123#", PhoneNumberFormatUtils.formatDialableNumber("*123#", "+33", "FR"));
        assertEquals("john", PhoneNumberFormatUtils.formatDialableNumber("john", "+33", "FR"));
        // A number that cannot be parsed falls back to the raw text.
        assertEquals("+", PhoneNumberFormatUtils.formatDialableNumberE164("+", null, "FR"));
    }

    @Test
    public void extractsDigitsAndUsernames() {
        assertEquals("0612345678", PhoneNumberFormatUtils.extractPhoneNumber("#31#0612345678"));
        assertEquals("0612", PhoneNumberFormatUtils.extractPhoneNumber("0612#"));
        assertEquals("18003569377", PhoneNumberFormatUtils.toDialDigits("1-800-FLOWERS"));
        assertEquals("+3361", PhoneNumberFormatUtils.toDialDigits("+33 6-1"));
        assertEquals("a%40b", PhoneNumberFormatUtils.getUsernameFromUri("a%40b@c"));
        assertEquals("1234", PhoneNumberFormatUtils.getUsernameFromUri("1234%40example.com"));
    }
}
