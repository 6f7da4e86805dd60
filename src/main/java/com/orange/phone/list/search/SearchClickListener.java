/*
 * On click, builds a call intent and a dial intent for the fragment's current search number and
 * shows a choice dialog between them, storing the dialog on the fragment as its progress dialog.
 */
package com.orange.phone.list.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.orange.phone.util.ContactUtils;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.IntentFactory;

/** Shows a choice dialog between a call intent and a dialer intent for the current number when clicked. */
class SearchClickListener implements View.OnClickListener {

    final ODDialpadSearchFragment fragment;

    @Override
    public void onClick(View view) {
        Context context = fragment.getContext();
        // A fragment with no context has nothing to show a dialog in, so the click is ignored.
        if (context == null) {
            return;
        }

        Intent callIntent = IntentFactory.createCallIntent(IntentFactory.createCallUri(ODDialpadSearchFragment.getSearchNumber(fragment)), null);
        Intent dialerIntent = DialerIntents.dialIntent(ODDialpadSearchFragment.getSearchNumber(fragment));
        ODDialpadSearchFragment.setProgressDialog(fragment, ContactUtils.showChoiceDialog(context, callIntent, dialerIntent));
    }

    SearchClickListener(ODDialpadSearchFragment fragment) {
        this.fragment = fragment;
    }
}
