/*
 * Adapts PhoneSelectionListener for the contact card screen. A chosen index goes, with the stored
 * activity, context and list, to the static ContactCardActivity.onMessagingNumberSelected.
 * Cancelling does not reach the activity; it instead passes this listener to
 * ListenerUtils.register.
 */
package app.contactcard.callbacks;

import android.content.ContextWrapper;

import com.orange.phone.contact.contactcard.ContactCardActivity;
import com.orange.phone.interactions.ListenerUtils;
import com.orange.phone.interactions.PhoneSelectionListener;

import java.util.ArrayList;

public final class ContactCardSelectionListener implements PhoneSelectionListener {
    public final ContactCardActivity activity;
    public final ContextWrapper context;
    public final ArrayList selectedItems;

    public ContactCardSelectionListener(ContactCardActivity activity, ContextWrapper context, ArrayList selectedItems) {
        this.activity = activity;
        this.context = context;
        this.selectedItems = selectedItems;
    }

    @Override
    public final void onItemSelected(int index) {
        ContactCardActivity.onMessagingNumberSelected(activity, context, selectedItems, index);
    }

    @Override
    public void onCancelled() {
        ListenerUtils.register(this);
    }
}
