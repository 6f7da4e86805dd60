/*
 * Checks that InitiateCallUtil$PickedAccountListener turns result codes into calls on the consumer
 * it wraps. Code 1 passes the handle stored under extra_selected_account_handle, and code 2 passes
 * null.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.PhoneAccountHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountPickerResultTest {

    @Test
    public void pickedAccountAndDismissalReachThePhoneAccountListener() {
        List<PhoneAccountHandle> changes = new ArrayList<>();
        InitiateCallUtil$PickedAccountListener result = new InitiateCallUtil$PickedAccountListener(changes::add);
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "1");
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_selected_account_handle", sim);

        // The results are sent in this order and the list records them in call order, so the
        // expected list is the handle followed by null.
        result.send(1, bundle);
        result.send(2, null);
        // Idling the main looper runs any delivery posted there before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(sim, null), changes);
    }
}
