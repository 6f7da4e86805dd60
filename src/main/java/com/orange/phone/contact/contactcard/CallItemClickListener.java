/*
 * Handles a click on a contact card call item by collecting the owner adapter's phone entries into
 * PhoneItem records. It then either opens a number picker dialog or launches the in-call sheet
 * directly. Both paths go through the companion plugin registry stored in the clicked view's tag.
 */
package com.orange.phone.contact.contactcard;

import android.view.View;

import companion.plugin.CompanionPluginRegistry;

import com.orange.phone.R;
import com.orange.phone.interactions.PhoneItem;
import com.orange.phone.interactions.PhoneNumberDialog;

import java.util.ArrayList;
import java.util.List;

class CallItemClickListener implements View.OnClickListener {
    final ContactCardAdapter owner;

    @Override
    public void onClick(View v) {

        // The registry comes from the view's tag under R.id.companion_intent, so the view's
        // binding must have set that tag before any click arrives.
        CompanionPluginRegistry listeners =
                (CompanionPluginRegistry)v.getTag(R.id.companion_intent);

        ArrayList<PhoneItem> list = new ArrayList<>();
        for (PhoneData contact : (List<PhoneData>) ContactCardAdapter.getContacts(owner)) {
            list.add(new PhoneItem(contact.getName(), contact.getLabel()));
        }

        // Zero or several entries open the picker dialog; exactly one entry skips the dialog and
        // goes straight to the in-call sheet.
        if (!(list.size() == 1)) {
            PhoneNumberDialog.showNumberDialog(ContactCardAdapter.getActivity(this.owner).getSupportFragmentManager(), list,
                    listeners, false);

        } else {
            listeners.launchInCallSheet(ContactCardAdapter.getActivity(this.owner), list.get(0).getNumber());
        }
    }

    CallItemClickListener(ContactCardAdapter owner) {
        this.owner = owner;
    }
}
