/*
 * Binds rows of the reminder cursor to ReminderViewHolder rows. Each bind reads a SuggestedCall
 * from the cursor, shows its number at once, and starts a SuggestedCallLoadTask that later
 * replaces the number with a contact name and fills in the formatted date. A row click opens
 * CreateCallReminderActivity for the call's number, first marking as pending the sphere that owns
 * the call's account when one is found. The delete button removes the reminder from
 * SuggestedCallsDatabase and logs an analytics event. The account icon and label appear only when
 * the call names a phone account that resolves to a handle.
 */
package com.orange.phone.settings.suggestedcalls;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.CursorRecyclerViewAdapter;
import com.orange.phone.R;
import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.database.SuggestedCallsDatabase;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.suggestedcalls.CreateCallReminderActivity;
import com.orange.phone.util.UiUtil;

import model.SuggestedCall;

class ReminderListAdapter extends CursorRecyclerViewAdapter {

    ReminderListAdapter() {
        // Starts with no cursor; the activity supplies one later through changeCursor.
        super(null);
    }

    /**
     * Past dates collapse to a fixed label. Future dates show weekday, date and time, and add the
     * year only when they lie beyond about a year from now. Example: now + 400 days is later than
     * now + 364 days, so the year is shown; now + 30 days is not. A date exactly equal to now
     * counts as future.
     */
    static String formatDate(Context context, long date) {
        long currentTime = System.currentTimeMillis();
        String dateText;
        if (date < currentTime) {
            dateText = context.getString(R.string.phone_settings_call_reminder_date_previous);
        } else {
            // The L suffixes keep the product in long: 364 days is 31,449,600,000 ms, which is
            // beyond the int range.
            long oneYearFromNow = currentTime + 364L * 24L * 3600L * 1000L; // approximately
            int format = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_ALL;
            if (oneYearFromNow < date) {
                // Switch to include year in date if over one year from today.
                format = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_ALL;
            }
            dateText = DateUtils.formatDateTime(context, date, format);
        }
        return dateText;
    }

    private void onItemClick(Context context, SuggestedCall call, View view) {
        openEditor(context, call);
    }

    private void openEditor(Context context, SuggestedCall call) {
        SphereManager2 sphereManager = SphereManager2.getInstance();
        Sphere sphere = sphereManager.findSphereByAccount(call.phoneAccountHandleName, call.phoneAccountHandleId);
        // With no matching sphere the editor still opens, and no pending sphere is set.
        if (sphere != null) {
            sphereManager.setPendingSphere(sphere.getSphereId());
        }
        Intent intent = new Intent(context, CreateCallReminderActivity.class);
        intent.putExtra("EXTRA_PHONE_NUMBER", call.number);
        // The lookup key is added only when present, so the editor gets no extra rather than an
        // empty one.
        if (!TextUtils.isEmpty(call.contactLookupKey)) {
            intent.putExtra("EXTRA_CONTACT_LOOKUP_KEY", call.contactLookupKey);
        }
        UiUtil.startActivitySafely(context, intent);
    }

    private void onDeleteClick(Context context, SuggestedCall call, View view) {
        deleteReminder(context, call);
    }

    private void deleteReminder(Context context, SuggestedCall call) {
        // Only the database row is deleted here; the adapter's cursor is not touched.
        SuggestedCallsDatabase.deleteSuggestedCall(context, call.id);
        Analytics.getInstance().trackEvent(context, CoreEventTag.DELETE_REMINDER_FROM_SETTINGS);
    }

    public void bindViewHolder(ReminderViewHolder holder, Cursor c) {
        SuggestedCall call = SuggestedCallsDatabase.readCall(c);
        // The number goes in first as a placeholder; the load task overwrites it with the contact
        // name when it finishes.
        holder.nameView.setText(call.number);
        Context context = holder.rootView.getContext();
        new SuggestedCallLoadTask().execute(context, holder, call);
        holder.rootView.setOnClickListener(view -> onItemClick(context, call, view));
        holder.deleteButton.setOnClickListener(view -> onDeleteClick(context, call, view));
        if (!TextUtils.isEmpty(call.phoneAccountHandleName)) {
            PhoneAccountHandle phoneAccountHandle = PhoneAccountSubscriptions.createPhoneAccountHandle(call.phoneAccountHandleName, call.phoneAccountHandleId);
            if (phoneAccountHandle != null) {
                holder.accountContainer.setVisibility(View.VISIBLE);
                PhoneAccountHelper phoneAccountHelper = PhoneAccountHelper.getInstance();
                holder.accountIcon.setImageDrawable(phoneAccountHelper.getIconDrawable(context, phoneAccountHandle));
                holder.accountLabel.setText(phoneAccountHelper.getLabel(context, phoneAccountHandle));
            } else {
                holder.accountContainer.setVisibility(View.GONE);
            }
        } else {
            // Both fallbacks hide the container explicitly because holders are recycled and may
            // still show a previous row's account.
            holder.accountContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching, so RecyclerView gets the proper layout
        // params and attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.call_reminder_list_item, viewGroup, false);
        return new ReminderViewHolder(itemView);
    }

    @Override
    public void bindCursorToViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindViewHolder((ReminderViewHolder) holder, cursor);
    }

}
