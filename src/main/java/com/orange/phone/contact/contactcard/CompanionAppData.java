/*
 * Wraps a companion plugin entry for the contact card: bindViewHolder fills a row with its label
 * and icon and stores the label, icon and entry itself as tags on the row root, where the click
 * listener can read them back. Equality follows the label and intent. As a Parcelable it writes
 * the sheet icon bitmap, the label and the intent, and the Parcel constructor builds a new
 * registry entry from those three, read in the same order.
 */
package com.orange.phone.contact.contactcard;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.orange.phone.R;

import companion.plugin.CompanionPluginRegistry;

public class CompanionAppData implements Parcelable {
    private static final String TAG = CompanionAppData.class.getSimpleName();
    private CompanionPluginRegistry mInfo;
    public static final Parcelable.Creator CREATOR = new CompanionAppDataCreator();

    CompanionAppData(CompanionPluginRegistry info) {
        this.mInfo = info;
    }

    void bindViewHolder(CallRowViewHolder holder, View.OnClickListener listener) {
        holder.label.setText(this.mInfo.getLabel());
        holder.icon.setImageDrawable(this.mInfo.getIcon());
        holder.root.setTag(R.id.companion_intent_title, this.mInfo.getLabel());
        holder.root.setTag(R.id.companion_intent_icon, this.mInfo.getIcon());
        holder.root.setTag(R.id.companion_intent, this.mInfo);
        holder.container.setOnClickListener(listener);
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(other != null && this.getClass() == other.getClass()) {
            CompanionAppData that = (CompanionAppData)other;
            return this.mInfo.getLabel().equals(that.getInfo().getLabel()) && this.mInfo.getIntent().equals(that.getInfo().getIntent());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = this.mInfo.getLabel() != null?this.mInfo.getLabel().hashCode():0;
        // Only the label feeds the hash, so objects equal by label and intent always hash alike.
        result = 31 * result + this.mInfo.getLabel().hashCode();
        return result;
    }

    @Override
    public String toString() {
        if(!this.mInfo.getLabel().toString().isEmpty() && !this.mInfo.getIntent().toString().isEmpty()) {
            return "Label :  " + this.mInfo.getLabel().toString() + "Intent : " + this.mInfo.getIntent().toString();
        } else {
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The sheet icon must be a BitmapDrawable, or this cast throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable)this.mInfo.getSheetIcon()).getBitmap();
        out.writeParcelable(bitmap, flags);
        out.writeString(this.mInfo.getLabel().toString());
        out.writeParcelable(this.mInfo.getIntent(), flags);
    }

    CompanionAppData(Parcel in) {
        Bitmap pictbm = (Bitmap)in.readParcelable(this.getClass().getClassLoader());
        Drawable d = new BitmapDrawable(Resources.getSystem(), pictbm);
        // The rebuilt entry is created with null as its first argument and the bitmap drawable,
        // then given the label and intent read in write order.
        this.mInfo = new CompanionPluginRegistry(null, d);
        this.mInfo.setLabel(in.readString());
        this.mInfo.setIntent((Intent)in.readParcelable(this.getClass().getClassLoader()));
    }

    public CompanionPluginRegistry getInfo() {
        return this.mInfo;
    }
}
