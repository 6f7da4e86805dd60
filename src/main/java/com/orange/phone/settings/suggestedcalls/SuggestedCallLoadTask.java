/*
 * Loads the contact details for one reminder in the background, then binds them to a row once
 * loading is done. It is executed with a Context, a ReminderViewHolder and a SuggestedCall, in
 * that order, and writes the display name and the formatted start date.
 */
package com.orange.phone.settings.suggestedcalls;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.orange.phone.list.ContactEntry;
import com.orange.phone.suggestedcalls.SuggestedCallsManager;
import com.orange.phone.util.PhoneNumberTextUtils;

import java.lang.ref.WeakReference;

import model.SuggestedCall;

class SuggestedCallLoadTask extends AsyncTask {

    /**
     * Set in doInBackground, these weak references let the context and holder be collected while
     * loading; if either is gone, bindResult skips binding.
     */
    private WeakReference contextRef;

    private WeakReference holderRef;

    @Override
    protected ContactEntry doInBackground(Object[] objects) {
        Context context = (Context) objects[0];
        contextRef = new WeakReference(context);
        ReminderViewHolder holder = (ReminderViewHolder) objects[1];
        holderRef = new WeakReference(holder);
        SuggestedCall call = (SuggestedCall) objects[2];
        return SuggestedCallsManager.getInstance(context).loadSuggestedCall(context, call);
    }

    protected void bindResult(ContactEntry contactEntry) {
        ReminderViewHolder holder = (ReminderViewHolder) holderRef.get();
        Context context = (Context) contextRef.get();
        if (holder == null || context == null) {
            return;
        }
        // Falls back to the phone number when the contact has no name.
        String name = TextUtils.isEmpty(contactEntry.name) ? contactEntry.phoneNumber : contactEntry.name;
        holder.nameView.setText(name);
        PhoneNumberTextUtils.setPhoneNumberDirection(holder.nameView, name);
        holder.dateView.setText(ReminderListAdapter.formatDate(context, contactEntry.contactInfo.startDate));
    }

    @Override
    protected void onPostExecute(Object o) {
        bindResult((ContactEntry) o);
    }
}
