/*
 * Handles drag start and drag end on a speed-dial contact entry. On drag start, an entry with a
 * number passes that number to the fragment's listener and records an event. An emergency number
 * first goes through a confirmation dialog. An entry without a number passes its lookup URI
 * instead. On drag end, a contact card opens by lookup URI, and otherwise for an external profile
 * or a plain number.
 */
package com.orange.phone.speeddial;

import speeddial.OnItemDragListener;

import tracking.AnalyticsExtras;

import android.content.Context;
import android.text.TextUtils;

import emergencycall.EmergencyCallDialog;
import externalprofile.ExternalProfileInfo;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.contact.contactcard.ContactCardActivity;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.list.ContactEntry;
import com.orange.phone.util.BlockedNumberCache;

class FavoriteActionListener implements OnItemDragListener {
    final SpeedDialFragment fragment;

    FavoriteActionListener(final SpeedDialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDragStarted(ContactEntry entry) {

        // Both branches below report through the fragment's listener, so nothing happens without
        // an entry or without a listener.
        if (entry == null || SpeedDialFragment.getListener(this.fragment) == null) {
            return;
        }

        final String number = entry.phoneNumber;
        // Entries without contactInfo are tracked as favorite calls, and those with it as
        // suggested calls.
        final EventTag tag = entry.contactInfo == null ? CoreEventTag.CALL_FROM_FAVORITE : CoreEventTag.CALL_FROM_SUGGESTED_CALL;

        if (!TextUtils.isEmpty(number)) {
            // check if it's an emergency call
            if (EmergencyNumbers.isEmergencyNumber(this.fragment.getContext(), number)) {
                // For an emergency number, the pick and the tracking run only from the dialog's
                // callback. The dialog is kept as the fragment's progress dialog.
                SpeedDialFragment.setProgressDialog(
                        this.fragment,
                        EmergencyCallDialog.create(this.fragment.getContext(), number, () -> removeFavoriteAndTrack(number, tag))
                );
            } else {
                removeFavoriteAndTrack(number, tag);
            }
        } else {
            // With no number there is nothing to dial, so the contact's lookup URI is handed on
            // instead.
            Analytics.getInstance().trackEvent(this.fragment.getContext(), tag, AnalyticsExtras.create());
            SpeedDialFragment.getListener(this.fragment).onPickContactUri(entry.lookupUri);
        }
    }

    /**
     * Shared by the direct path and the emergency dialog's callback, so both pick and track in the
     * same way.
     */
    private void removeFavoriteAndTrack(String number, EventTag tag) {
        SpeedDialFragment.getListener(this.fragment).onPickPhoneNumber(number);
        Analytics.getInstance().trackEvent(this.fragment.getContext(), tag, AnalyticsExtras.create());
    }

    @Override
    public void onDragEnded(ContactEntry entry) {
        if (entry == null) {
            return;
        }
        boolean showContactCard = true;
        Context context = this.fragment.getContext();
        if (entry.lookupUri != null) {
            // startFromContext reports whether it opened the card. A false result falls through to
            // the number-based cards below.
            showContactCard = !ContactCardActivity.startFromContext(context, entry.lookupUri);
        }
        if (showContactCard) {
            // The number is parsed and looked up in the blocked-number cache. A profile found
            // there opens an external-contact card, and otherwise a plain number card opens.
            final PhoneNumber number = NumberInfoCache.getInstance(context).parseNumber(entry.phoneNumber);
            final ExternalProfileInfo info = BlockedNumberCache.getInstance().getProfileInfo(number);
            if (info != null) {
                ContactCardActivity.startForExternalContact(context, info.getContactUri(), info.getNumber());
            } else {
                ContactCardActivity.startForNumber(context, entry.phoneNumber);
            }
        }
    }
}
