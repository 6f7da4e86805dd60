/*
 * Lists the phone numbers of the contact on ContactInfoActivity from a cursor that the activity
 * hands in through setCursor, and turns a tap on a row into a call request sent to the phone. Each
 * row shows the number and its type label. The cursor is read by column position, so it must keep
 * number at index 1 and type at index 2.
 */
package com.orange.phone;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import wear.common.util.WearMessenger;

/**
 * The phone numbers of the contact that ContactInfoActivity shows (_id, data1 = number, data2 =
 * type). A tap asks the phone to call the number, under the activity's connection watch; the
 * phone's "/od/ok" then opens the outgoing call screen.
 */
class PhoneNumberAdapter extends RecyclerView.Adapter<PhoneNumberAdapter.ViewHolder> {

    private final ContactInfoActivity activity;
    /**
     * Null until setCursor is first called, so the list starts empty.
     */
    private Cursor cursor;

    PhoneNumberAdapter(ContactInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Redraws every row, because a new cursor can change both the count and the content.
     */
    void setCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Moves the shared cursor to the row before reading it, so columns 1 and 2 belong to this
        // row.
        cursor.moveToPosition(position);
        String number = cursor.getString(1);
        // The label comes from the platform's table of phone types, and null is passed as the
        // custom label.
        CharSequence type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                activity.getResources(), cursor.getInt(2), null);
        holder.number.setText(number + "\n" + type);
        holder.itemView.setOnClickListener(v -> call(number));
    }

    private void call(String number) {
        // The number is stored on the activity before the message goes out.
        activity.phoneNumber = number;
        // The send runs inside the activity's connection watch, with the number as the message's
        // bytes.
        activity.startConnectionWatch(() ->
                WearMessenger.sendMessage(activity, activity.nodeId, "/odw/call", number.getBytes()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number;

        /**
         * The inflated row is itself the TextView, so the holder keeps that same view as its
         * number field.
         */
        ViewHolder(TextView view) {
            super(view);
            number = view;
        }
    }
}
