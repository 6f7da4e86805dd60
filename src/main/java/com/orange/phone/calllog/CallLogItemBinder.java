/*
 * Binds one call log entry to a CallLogViewHolder. The CallLogViewBinder renders the text, and
 * this class sets content descriptions on the photo and on the name frame. The name-frame
 * description is built in a fixed order: an optional suggestion prefix, the spam description, the
 * call count, a voicemail note, and finally a template chosen by the first call type and filled
 * with name, type label, date and account. Whether several SIMs exist is decided once, when the
 * binder is created, from the accounts of the current sphere.
 */
package com.orange.phone.calllog;

import spam.SpamDisplay;
import spam.SpamStatus;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.orange.phone.R;
import com.orange.phone.sphere.SphereManager2;

class CallLogItemBinder {

    private final CallLogViewBinder renderer;
    private final Resources resources;
    /**
     * Computed once in the constructor, so account changes made later are not reflected until a
     * new binder is created.
     */
    boolean multipleSims;

    public CallLogItemBinder(CallLogViewBinder renderer, Resources resources) {
        this.renderer = renderer;
        this.resources = resources;
        multipleSims = SphereManager2.getInstance().getCurrentSphere().getAccounts().size() > 1;
    }

    private CharSequence builtDescription(PhoneCallDetails details) {
        boolean canChooseCallType = getPrimaryCallType(details.callTypes) == 4;

        CharSequence nameOrNumberDesc = details.getDisplayLabel(resources);
        CharSequence phoneTypeDesc = renderer.getTypeLabel(details);
        CharSequence callDateDesc = renderer.getDateText(details);

        SpannableStringBuilder descBuilder = new SpannableStringBuilder();
        // The suggestion prefix is added only when the first call type is 4 and the entry is still
        // unread.
        if (canChooseCallType && !details.isRead) {
            descBuilder.append(resources.getString(R.string.type_suggest_choices))
                    .append(" ");
        }
        SpamStatus spamStatus = details.spamStatus;
        if (spamStatus != null) {
            String localizedType = SpamDisplay.getDescription(resources, spamStatus);
            if (!TextUtils.isEmpty(localizedType)) {
                descBuilder.append(localizedType).append(". ");
            }
        }
        int[] callTypes = details.callTypes;
        // The call count text appears only for grouped entries, which hold more than one call
        // type.
        if (callTypes.length > 1) {
            descBuilder.append(resources.getString(R.string.description_num_calls, callTypes.length));
        }
        // Only the lowest bit of features is tested. For example, features 3 adds the voicemail
        // note and features 2 does not.
        if ((details.features & 1) == 1) {
            descBuilder.append(resources.getString(R.string.description_has_voicemail));
        }

        int descriptionResId = descriptionResId(details.callTypes);
        String accountLabel = details.accountHandleLabel;
        // An empty or null account label becomes an empty string, so the account slot of the final
        // template expands to nothing.
        CharSequence accountDesc
                = TextUtils.isEmpty(accountLabel) ?
                "" : TextUtils.expandTemplate(
                resources.getString(R.string.description_via_account),
                accountLabel);

        // A null type label is replaced by an empty string before the template is expanded.
        descBuilder.append(TextUtils.expandTemplate(resources.getString(descriptionResId),
                nameOrNumberDesc,
                phoneTypeDesc == null ? "" : phoneTypeDesc,
                callDateDesc,
                accountDesc));
        return descBuilder;
    }

    /** Returns the first call type, or 3 when there is none. */
    private int getPrimaryCallType(int[] callTypes) {
        // An empty array counts as type 3, which descriptionResId maps to the missed-call
        // description.
        return callTypes.length > 0 ? callTypes[0] : 3;
    }

    public void with(CallLogViewHolder holder, PhoneCallDetails details) {
        // The renderer binds the text views first. The two content descriptions are then set from
        // the same details.
        renderer.bindView(holder.textHolder, details, multipleSims);
        holder.photoView.setContentDescription(buildContentDescription(details));
        holder.nameFrame.setContentDescription(builtDescription(details));
    }

    private int descriptionResId(int[] callTypes) {
        int primaryCallType = getPrimaryCallType(callTypes);
        // Type 3 maps to missed, 1 to answered, 4 to spam, and any other value to outgoing.
        return primaryCallType == 3 ? R.string.description_incoming_missed_call :
                primaryCallType == 1 ? R.string.description_incoming_answered_call :
                        primaryCallType == 4 ? R.string.description_spam_call :
                                R.string.description_outgoing_call;
    }

    private CharSequence buildContentDescription(PhoneCallDetails details) {
        return resources.getString(R.string.description_item_entry, details.getDisplayText());
    }
}
