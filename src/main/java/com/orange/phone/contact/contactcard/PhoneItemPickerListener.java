/*
 * Receives the outcome of the phone number picker. A selection records an analytics event and
 * places a call to the chosen item's number, and a cancel only records its own analytics event.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.interactions.PhoneItem;
import com.orange.phone.interactions.PhoneSelectionListener;
import com.orange.phone.util.DialerIntents;

import java.util.ArrayList;

class PhoneItemPickerListener implements PhoneSelectionListener {
    final Context context;
    final ArrayList<PhoneItem> items;

    @Override
    public void onItemSelected(int which) {

        Analytics.getInstance().trackEvent(this.context, CoreEventTag.AVAILABLE_FOR_CALL_SEVERAL_NB_POP_SELECT);
        // which indexes into items, so it must fall within the list the dialog was shown with; the
        // emergency_calls_error string is passed to placeCall along with the number.
        DialerIntents.placeCall(this.context, this.items.get(which).getNumber(),
                this.context.getString(R.string.emergency_calls_error));
    }

    @Override
    public void onCancelled() {

        Analytics.getInstance().trackEvent(this.context, CoreEventTag.AVAILABLE_FOR_CALL_SEVERAL_NB_POP_CANCEL);
    }

    PhoneItemPickerListener(Context context, ArrayList<PhoneItem> items) {
        this.context = context;
        this.items = items;
    }
}
