/*
 * Caches the widgets of one call-log row and keeps the row's call details, along with the number
 * and label derived from them. setCallData must run before refreshWarning and updateActionButton,
 * because both read callData and the cached number without checking for null. setCallData returns
 * false when equal details arrive again, so callers can skip rebinding. refreshWarning first
 * decides whether the warning icon may appear at all, then passes the blocked-number decision to
 * showPermissionWarning. loadPhoto draws the contact avatar at the photo size read once in the
 * constructor.
 */
package com.orange.phone.calllog;

import app.avatar.AvatarInfo;
import app.avatar.AvatarLoader;
import app.avatar.AvatarOptions;

import app.block.BlockHelper;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.PhoneNumberHelper;

/**
 * This is a view holder for call log entries.
 */
public class CallLogViewHolder extends RecyclerView.ViewHolder {
    final ImageView photoView;
    final View nameFrame;
    final CallLogItemViewHolder textHolder;
    final View callButtonContainer;
    final ImageView typeIcon;
    final ImageView callTypeIcon;
    final ImageView actionIcon;
    final View actionContainer;
    final TextView nameText;
    final FrameLayout leftFrame;
    final FrameLayout rightFrame;
    private final ImageView warningIcon;
    /**
     * Edge length of the contact photo in pixels, read once from resources and passed to every
     * avatar request in loadPhoto.
     */
    private final int photoSizePx;
    private final Context context;
    long rowId;
    long[] ids;
    /**
     * Details from the last setCallData call that changed them; null until the first call, so
     * getCallData returns null before then.
     */
    private PhoneCallDetails callData;
    private CharSequence label;
    private String number;
    AsyncTask loadTask;
    CharSequence accessibilityText;

    CallLogViewHolder(final Context context, final View itemView) {
        super(itemView);
        this.context = context;
        photoView = (ImageView) itemView.findViewById(R.id.contact_photo);
        nameFrame = itemView.findViewById(R.id.call_log_item_content_frame);
        textHolder = CallLogItemViewHolder.bind(itemView);
        callButtonContainer = itemView.findViewById(R.id.call_button_container);
        nameText = (TextView) itemView.findViewById(R.id.name_text);
        actionIcon = (ImageView) itemView.findViewById(R.id.action_icon);
        actionContainer = itemView.findViewById(R.id.action_button_container);
        warningIcon = (ImageView) itemView.findViewById(R.id.warning_icon);
        typeIcon = (ImageView) itemView.findViewById(R.id.call_type_icon);
        callTypeIcon = (ImageView) itemView.findViewById(R.id.call_type);
        leftFrame = (FrameLayout) itemView.findViewById(R.id.bubble_left_frame);
        rightFrame = (FrameLayout) itemView.findViewById(R.id.bubble_right_frame);
        photoSizePx = context.getResources().getDimensionPixelSize(
                R.dimen.call_log_contact_photo_size);

        // Makes the three text views of the item holder use compact font metrics instead of the
        // taller elegant line height.
        textHolder.numberView.setElegantTextHeight(false);
        textHolder.dateView.setElegantTextHeight(false);
        textHolder.simView.setElegantTextHeight(false);
    }

    private void showPermissionWarning() {
        // The warning shows only for blocked numbers. It appears when the matching BlockHelper
        // check returns true: isBlockingRestricted for malicious or telemarketing causes,
        // isBlockingUnavailable for all others.
        if (callData.isBlockedNumber) {
            if (callData.blockedCause.isMaliciousOrTelemarketing()
                    ? BlockHelper.isBlockingRestricted(context)
                    : BlockHelper.isBlockingUnavailable(context)) {
                warningIcon.setVisibility(View.VISIBLE);
            } else {
                warningIcon.setVisibility(View.GONE);
            }
        } else {
            warningIcon.setVisibility(View.GONE);
        }
    }

    void refreshWarning() {
        boolean isCallableNumber = PhoneNumberHelper.isCallableNumber(number, callData.numberPresentation);
        // A null or empty number, the voicemail service number, an uncallable number or a hidden
        // or unknown one hides the warning outright; only the remaining numbers reach the
        // blocked-number check.
        if ((number == null) || TextUtils.isEmpty(number) || callData.isVoicemailServiceNumber
                || !isCallableNumber
                || CallLogLabels.isHiddenOrUnknown(context, callData.numberPresentation, number))
            warningIcon.setVisibility(View.GONE);
        else {
            showPermissionWarning();
        }
    }

    boolean setCallData(final PhoneCallDetails callDetails) {
        // Equal details return false and leave callData and the derived fields unchanged.
        // callDetails must be non-null, since equals is called on it.
        if (callDetails.equals(callData)) return false;

        callData = callDetails;

        // The string form of callData.number, or null when there is none; the later checks treat
        // null and empty alike.
        number = callData.number != null ? callData.number.toString() : null;

        label = callData.getDisplayText();

        // The call-type icon may be absent from the layout. When present, it is hidden for a null
        // or empty number and for the voicemail service number.
        if (callTypeIcon != null)
            callTypeIcon.setVisibility(TextUtils.isEmpty(number)
                    || callData.isVoicemailServiceNumber
                    ? View.GONE
                    : View.VISIBLE);

        return true;
    }

    void loadPhoto(final long contactId, final Uri photoUri, final AvatarInfo avatarInfo) {
        photoView.setVisibility(View.VISIBLE);
        final AvatarOptions options = new AvatarOptions(true, photoSizePx);
        // The request carries the current sphere name along with the contact id, photo URI and
        // avatar info.
        AvatarLoader.getInstance().loadInto(photoView, photoUri, contactId, avatarInfo, options,
                SphereManager2.getInstance().getCurrentSphereName());
    }

    void updateActionButton() {
        // Shows the place-call button only for a callable number. Its description fills the
        // description_place_call template with the label computed in setCallData.
        if (PhoneNumberHelper.isCallableNumber(number, callData.numberPresentation)) {
            actionIcon.setContentDescription(TextUtils
                    .expandTemplate(context.getString(R.string.description_place_call),
                            label));
            actionIcon.setImageResource(R.drawable.ic_place_call);
            actionContainer.setVisibility(View.VISIBLE);
        } else {
            actionContainer.setVisibility(View.GONE);
        }
    }

    public String getNumber() {
        return number;
    }

    PhoneCallDetails getCallData() {
        return callData;
    }
}
