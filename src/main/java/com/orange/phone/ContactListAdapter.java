/*
 * Binds a contacts cursor to a RecyclerView. setCursor swaps the cursor and redraws the list, and
 * each row shows the name from column 1. A click passes the id from column 0, the name, and a
 * photo decoded from the URI in column 2 to the listener.
 */
package com.orange.phone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The watch's contact list: one name a row, from the cursor of ContactListActivity (_id,
 * display_name, photo_uri, starred). A tap hands the contact, with its photo when it has one, to
 * the listener.
 */
class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {

    private final ContactSelectionListener listener;
    private Cursor cursor;

    ContactListAdapter(ContactSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the previous cursor stays with whoever supplied it.
     */
    void setCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no cursor the list is empty, so onBindViewHolder is never reached before setCursor.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Columns are read by index, so the cursor's projection must keep this order.
        cursor.moveToPosition(position);
        long contactId = cursor.getLong(0);
        String name = cursor.getString(1);
        String photoUri = cursor.getString(2);
        holder.name.setText(name);
        // Values are captured at bind time, so a later click does not depend on where the cursor
        // points then. The photo is decoded on click, on the click's thread.
        holder.itemView.setOnClickListener(v ->
                listener.onContactSelected(contactId, name, loadPhoto(v.getContext(), photoUri)));
    }

    /**
     * Returns null for a missing URI, a stream that cannot be opened, a read or permission
     * failure, or data that BitmapFactory cannot decode.
     */
    private static Bitmap loadPhoto(Context context, String photoUri) {
        if (photoUri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(photoUri))) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView view) {
            super(view);
            name = view;
        }
    }
}
