/*
 * Checks that IntentUtil$SupportReason.fromRadioBtnId maps a radio button id to its reason and
 * maps 0 and -1 to DEFAULT.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertEquals;

import com.orange.phone.R;

import org.junit.Test;

public class SupportReasonTest {

    @Test
    public void radioButtonPicksTheReasonAndAnythingElseTheDefault() {
        assertEquals(IntentUtil$SupportReason.CRASHES, IntentUtil$SupportReason.fromRadioBtnId(R.id.crashes_rate));
        // -1 is also RATING_NOT_HAPPY's id, but DEFAULT comes first.
        assertEquals(IntentUtil$SupportReason.DEFAULT, IntentUtil$SupportReason.fromRadioBtnId(-1));
        assertEquals(IntentUtil$SupportReason.DEFAULT, IntentUtil$SupportReason.fromRadioBtnId(0));
    }
}
