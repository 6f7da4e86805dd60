/*
 * Supplies one ListView row per emergency contact: getCount and getItem read straight from the
 * list handed to the constructor, and getView inflates or reuses a row, fills in title and number,
 * draws the contact's icon resource as a round bitmap, and tags the row with its contact so a
 * click handler can read it back from the view.
 */
package com.orange.phone.emergency;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.R;

import java.util.List;

import app.avatar.AvatarDrawableFactory;
import emergencydata.EmergencyContact;

/**
 * Adapter used to manage the emergency contacts ListView.
 */
class EmergencyNumbersAdapter extends BaseAdapter {

    private List numbers;
    private Context context;
    private int imageSize;

    EmergencyNumbersAdapter(Context context, List numbers) {

        this.context = context;
        this.numbers = numbers;
        // Read once here so every getView call crops icons to the same square pixel size.
        this.imageSize = context.getResources().getDimensionPixelSize(R.dimen.contact_browser_list_item_photo_size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Creates the view
        EmergencyContact item = (EmergencyContact) getItem(position);

        // A recycled row is reused when the ListView offers one; inflating only on null avoids
        // building a new view for each position while scrolling.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.contact_emergency_list_item, null);
        }

        ((TextView) view.findViewById(R.id.contact_emergency_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.contact_emergency_number)).setText(item.number);

        ImageView iconView = (ImageView) view.findViewById(R.id.contact_emergency_icon);
        // The icon is decoded again on every bind, reused rows included, because it depends on the
        // item now at this position.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), item.iconResId);
        Bitmap circledBitmap = AvatarDrawableFactory.roundBitmap(bitmap, imageSize, imageSize);
        iconView.setImageBitmap(circledBitmap);

        // The activity's click listener reads the contact from this tag, so it must be reset on
        // reused rows as well, replacing the previous item.
        view.setTag(item);
        return view;
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the contact.
        return position;
    }
}
