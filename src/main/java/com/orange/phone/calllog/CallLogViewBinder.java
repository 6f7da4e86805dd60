/*
 * Turns one PhoneCallDetails into the text, icons, fonts and backgrounds of a call log row held by
 * a CallLogItemViewHolder. bindView is the entry point: it fills the call type icons, then calls
 * buildDisplayText (date plus getTypeLabel) through setNameText, and then picks the name, number,
 * reason-for-call and transcription lines. The last step styles the row by whether the first call
 * is a voicemail or an unread missed call. buildDisplayText reuses one list field, so each call
 * clears what the previous call left.
 */
package com.orange.phone.calllog;

import font.FontHelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;

import com.google.common.collect.Lists;
import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.DateTimeUtils;
import com.orange.phone.util.PhoneNumberFormatUtils;
import com.orange.phone.util.PhoneNumberTextUtils;
import com.orange.phone.util.UiUtil;

import java.util.ArrayList;

/**
 * Binds views in a {@link CallLogItemViewHolder} to the data in a {@link PhoneCallDetails}.
 */
class CallLogViewBinder  {

    private final Context context;
    private final Resources resources;

    /**
     * The resources come in separately from the context; PhoneCallDetails.buildLabel passes
     * context.getResources() for them.
     */
    CallLogViewBinder(final Context context, final Resources resources) {
        this.context = context;
        this.resources = resources;
    }

    // parts joined into the display text
    private final ArrayList textParts = Lists.newArrayList();

    /**
     * count is non-null only when bindView has more than three call types; for five calls the
     * formatted string receives 5 and the display text. The work profile icon is set on the start
     * side, and it is cleared otherwise so a recycled row does not keep it.
     */
    private void setNameText(CallLogItemViewHolder views, Integer count, CharSequence text, boolean isContactFromWorkProfile) {
        if (count != null) {
            text = resources.getString(R.string.cd_call_log_contact_list_item_name_and_multiple_calls, count, text);
        }
        views.simView.setText(text);
        if (isContactFromWorkProfile) {
            views.simView.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_work_profile), null, null, null);
        } else {
            views.simView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * The result is the relative date, followed by the type label only when that label is
     * non-empty, joined by UiUtil.joinWithBidi.
     */
    CharSequence buildDisplayText(PhoneCallDetails details) {
        textParts.clear();
        textParts.add(getDateText(details));
        CharSequence typeLabel = getTypeLabel(details);

        if (!TextUtils.isEmpty(typeLabel)) {
            textParts.add(typeLabel);
        }

        return UiUtil.joinWithBidi(resources, textParts);
    }

    /**
     * Returns the label of the number type, or the geocode if the type is not set.
     *
     * @param details the {@link PhoneCallDetails}
     * @return CharSequence object containing the formatted type label.
     */
    CharSequence getTypeLabel(PhoneCallDetails details) {
        // SIP addresses, voicemail service numbers and empty numbers get no label, so
        // buildDisplayText then shows only the date.
        if (TextUtils.isEmpty(details.number)
                || PhoneNumberFormatUtils.isSipAddress(details.number.toString())
                || details.isVoicemailServiceNumber) {
            return null;
        }

        // A numberType of 0 without a custom label means no type, so the geocode is used instead,
        // which may be null.
        return (details.numberType != 0 || !TextUtils.isEmpty(details.numberLabel)) ?
                Phone.getTypeLabel(resources, details.numberType, details.numberLabel) : details.geocode;

    }

    /**
     *
     * @param views  the {@link CallLogItemViewHolder} to bind to
     * @param details the {@link PhoneCallDetails} containing details from Call Logs
     * @param forcePhoto {@code true} to show the contact photo
     *
     */
    void bindView(CallLogItemViewHolder views, PhoneCallDetails details, boolean forcePhoto) {
        // Set from the first call type only, so a voicemail later in the group does not give the
        // row voicemail styling.
        boolean hasVoiceMail = false ;

        views.timestamp = details.date;

        views.callTypeIcons.clear();
        int numTypes = details.callTypes.length;
        // At most three icons are drawn; the full count is shown in the name text instead.
        for (int index = 0; index < numTypes && index < 3; index++) {
            views.callTypeIcons.addCallType(details.callTypes[index]);
            if (index == 0) {
                hasVoiceMail = details.callTypes[index] == Calls.VOICEMAIL_TYPE;
            }
        }
        // The lowest bit of the features mask turns on the extra voicemail icon in
        // CallTypeIconsView.
        views.callTypeIcons.setShowVoicemail((details.features & 1) == 1);

        // CallTypeIconsView measures itself from the width it adds up in addCallType, so it has to
        // be laid out again after its icons change.
        views.callTypeIcons.requestLayout();
        views.callTypeIcons.setVisibility(View.VISIBLE);

        setNameText(
                views,
                numTypes > 3 ? numTypes : null,
                buildDisplayText(details),
                details.isContactFromWorkProfile);


        // In an alias sphere the photo is hidden whatever the details hold.
        if (SphereManager2.isAliasSphere(SphereManager2.getInstance().getCurrentSphere().getSphereId())) {
            views.contactPhotoView.setVisibility(View.GONE);
        }
        else {
            /**
             * Load contact photo
             */
            if (details.contactDrawable != null) {
                // The photo is shown only when a drawable exists and the caller forces it; every
                // other case hides the view.
                if (forcePhoto) {
                    views.contactPhotoView.setImageDrawable(details.contactDrawable);
                    views.contactPhotoView.setVisibility(View.VISIBLE);
                } else {
                    views.contactPhotoView.setVisibility(View.GONE);
                }
            } else {
                views.contactPhotoView.setVisibility(View.GONE);
            }
        }

        final String number = details.displayNumber;
        CharSequence displayText = details.getDisplayName(context);
        final CharSequence displayNumber = details.getDisplayText();

        // getDisplayName returns an empty string when no source gives a name. The row then falls
        // back to getDisplayText, which is the name if one is set, or else displayNumber.
        if (TextUtils.isEmpty(displayText)) {
            // case : "Unknown",
            displayText = displayNumber;
            // With no display name, the second line shows the extra text or is hidden. The number
            // is not repeated there because it is already on the first line.
            if (details.extraInfo != null && !TextUtils.isEmpty(details.extraInfo.getExtraText())) {
                views.durationView.setText(details.extraInfo.getExtraText());
                views.durationView.setVisibility(View.VISIBLE);
            } else {
                views.durationView.setVisibility(View.GONE);
            }
        } else {
            // case : "Name", "Number"
            if (details.extraInfo != null && !TextUtils.isEmpty(details.extraInfo.getExtraText())) {
                views.durationView.setText(details.extraInfo.getExtraText());

            } else {
                // case : "Number"
                views.durationView.setText(number);
                // String.valueOf turns a null number into the text "null" for the alignment check.
                PhoneNumberTextUtils.setPhoneNumberAlignment(views.durationView,
                        String.valueOf(number));
            }
            views.durationView.setVisibility(View.VISIBLE);
        }

        views.numberView.setText(displayText);
        PhoneNumberTextUtils.setPhoneNumberAlignment(views.numberView, displayText.toString());

        // get "rev dir" associated reason
        final CharSequence dateText = details.getReverseName();
        // The reason for the call from the reverse lookup entry goes in dateView, and its
        // container is shown only when that reason is non-empty.
        if (!TextUtils.isEmpty(dateText)) {
            views.actionsContainer.setVisibility(View.VISIBLE);
            views.dateView.setText(dateText);
        } else {
            views.actionsContainer.setVisibility(View.GONE);
        }

        /** Voicemail */
        if (hasVoiceMail && !TextUtils.isEmpty(details.transcription)) {
            views.locationView.setText(details.transcription);
            views.locationView.setVisibility(View.VISIBLE);
        } else {
            views.locationView.setText(null);
            views.locationView.setVisibility(View.GONE);
        }

        // The first call is a voicemail
        if (hasVoiceMail) {
            // Each of the four fonts is chosen by read state. Unread voicemail rows also get the
            // separator and the highlighted background.
            Typeface firstLineTf = details.isRead ? FontHelper.getTypeface(context, 2131952091)
                    : FontHelper.getTypeface(context, 2131952330);
            Typeface secondLineTf = details.isRead ? FontHelper.getTypeface(context, 2131952097)
                    : FontHelper.getTypeface(context, 2131952090);
            views.numberView.setTypeface(firstLineTf);
            views.durationView.setTypeface(secondLineTf);
            views.simView.setTypeface(secondLineTf);
            views.locationView.setTypeface(secondLineTf);
            views.separatorView.setVisibility(details.isRead ? View.GONE : View.VISIBLE);
            views.rootView.setBackground(details.isRead ? context.getDrawable(R.drawable.rounded_corners_10dp)
                    : context.getDrawable(R.drawable.call_log_voicemail_row_background));
        } else {
            // The else branch reads callTypes[0], so callTypes must hold at least one entry.
            final boolean isMissedCall
                    = details.callTypes[0] == Calls.MISSED_TYPE;

            // An unread missed call gets the same unread styling as an unread voicemail and marks
            // the holder expanded.
            if (isMissedCall && !details.isRead) {
                // Display unread
                views.numberView.setTypeface(
                        FontHelper.getTypeface(context, 2131952330));
                views.durationView.setTypeface(
                        FontHelper.getTypeface(context, 2131952090));
                views.simView.setTypeface(
                        FontHelper.getTypeface(context, 2131952090));
                views.expanded = true;
                views.separatorView.setVisibility(View.VISIBLE);
                views.rootView.setBackground(context.getDrawable(R.drawable.call_log_voicemail_row_background));
            } else {
                // Just reset typeface
                views.numberView.setTypeface(
                        FontHelper.getTypeface(context, 2131952091));
                views.durationView.setTypeface(
                        FontHelper.getTypeface(context, 2131952097));
                views.simView.setTypeface(
                        FontHelper.getTypeface(context, 2131952097));
                views.expanded = false;
                views.separatorView.setVisibility(View.GONE);
                views.rootView.setBackground(context.getDrawable(R.drawable.rounded_corners_10dp));
            }
        }

    }

    /**
     * The date is formatted with the application context from DialerApp, not with the binder's
     * context.
     */
    CharSequence getDateText(PhoneCallDetails details) {
        return DateTimeUtils.formatRelativeDateTime(DialerApp.getInstance().getContext(), details.date);
    }
}
