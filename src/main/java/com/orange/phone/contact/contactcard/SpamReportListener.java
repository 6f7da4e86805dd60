/*
 * Reacts to a spam type chosen in the contact card's report view. It leaves report mode and
 * reports the adapter's pending number to the spam server. It then asks BlockHelper for an
 * auto-block dialog and stores it as the adapter's primary dialog. While the activity is alive it
 * also enables the inquiry menu and marks the card's spam status as user-confirmed spam. Finally
 * it adds that spam result and the activity's available-for-call text to the adapter.
 */
package com.orange.phone.contact.contactcard;

import app.block.BlockHelper;

import spam.SpamServerClient;
import spam.SpamStatus;
import spam.SpamTypeNames;


import android.content.Context;
import android.text.TextUtils;

import com.orange.phone.DialerApp;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.spam.widget.CallSpamReportView;
import com.orange.phone.util.SimInfo;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

class SpamReportListener implements app.spam.SpamReportListener {
    final ContactCardAdapter owner;

    @Override
    public void onSpamTypeSelected(CallSpamReportView v, SpamTypeEnum spamType) {
        String key = ContactCardAdapter.getPendingKey(this.owner);
        // Report mode is turned off before the empty-key check, so even a selection with no
        // pending number leaves report mode.
        ContactCardAdapter.setReportMode(this.owner, false);

        if (!TextUtils.isEmpty(key)) {
            Context ctx = DialerApp.getInstance().getContext();
            PhoneNumber phoneNumber = NumberInfoCache.getInstance(ctx).parseNumber(key);
            SpamServerClient.reportSpamAsync(ctx, phoneNumber, true, spamType, new SimInfo(ctx),
                    "FROM_CONTACT_CARD");

            // With no live activity, the app context is used and no blocked-cause callback is
            // passed to the auto-block step.
            if ((ContactCardAdapter.getActivity(this.owner) == null) || (ContactCardAdapter.getActivity(this.owner).isFinishing())) {
                ContactCardAdapter.setPrimaryDialog(this.owner,
                        BlockHelper.autoBlockFromReports(ctx, spamType, key, null));
            } else {

                ContactCardAdapter.getActivity(this.owner).enableInquiryMenu(true);
                // The spam status already held in the config is reused and overwritten; when there
                // is none, a new one is built for the parsed number.
                SpamStatus spamStatus = ContactCardAdapter.getConfig(this.owner).getSpamStatus();
                if (spamStatus == null) {
                    spamStatus = new SpamStatus(ContactCardAdapter.getActivity(this.owner), phoneNumber);
                }
                spamStatus.isSpam = true;
                spamStatus.userChoice = true;
                spamStatus.mainSpamType = SpamTypeNames.toTypeName(spamType);

                this.owner.addSpamResult(spamStatus);
                this.owner.addTextData(ContactCardAdapter.getActivity(this.owner).createAvailableForCallData());

                ContactCardAdapter.setPrimaryDialog(this.owner,
                        BlockHelper.autoBlockFromReports(ContactCardAdapter.getActivity(this.owner), spamType, key,
                                ContactCardAdapter.getBlockedCauseCallback(this.owner)));
            }
        }
    }

    SpamReportListener(ContactCardAdapter owner) {
        this.owner = owner;
    }
}
