/*
 * Builds the avatar for one frequents row off the main thread and hands it to the adapter's image
 * loader on the main thread. FrequentsAdapter.bindItem creates one task per bind, stores it on the
 * row's view holder and cancels the previous one, so a recycled row only gets the avatar of its
 * current contact. doInBackground gathers the contact photo, the external profile picture and the
 * cached spam status, and onPostExecute passes the result to applyPhoto.
 */
package com.orange.phone.speeddial.frequents;

import app.avatar.AvatarInfo;
import app.avatar.AvatarOptions;
import app.avatar.AvatarLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.ContactPhotoLoader;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import com.orange.phone.list.ContactEntry;
import externalprofile.ExternalProfileInfo;

class FrequentPhotoTask extends AsyncTask<Void, Void, AvatarInfo> {
    final FrequentsAdapter adapter;
    final Context context;
    final ContactEntry contact;
    final FrequentsViewHolder holder;

    FrequentPhotoTask(FrequentsAdapter adapter, Context context, ContactEntry contact, FrequentsViewHolder holder) {
        this.adapter = adapter;
        this.context = context;
        this.contact = contact;
        this.holder = holder;
    }

    @Override
    protected AvatarInfo doInBackground(Void... voids) {
        // With no context nothing can be loaded, and the null result is still passed on to
        // applyPhoto.
        if (context == null) return null;

        // An empty contact gets its avatar from its name and number only
        if (contact.empty) return AvatarInfo.createForContact(contact.name, contact.phoneNumber);

        final NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
        final PhoneNumber phoneNumber = numberInfoCache.parseNumber(contact.phoneNumber);
        final Bitmap photo = ContactPhotoLoader.loadContactBitmap(context, contact.label);

        // The profile lookup uses the parsed number, and whether any profile was found is passed
        // as the last argument of AvatarInfo.create.
        ExternalProfileInfo profileInfo = BlockedNumberCache.getInstance().getProfileInfo(phoneNumber);
        Bitmap profileBmp = ContactPhotoLoader.loadProfileBitmap(context, profileInfo);

        return AvatarInfo.create(
                context, false, null, photo, profileBmp,
                false, false,
                contact.label, false, contact.name, contact.phoneNumber, true, numberInfoCache.getSpamStatusFromCache(phoneNumber), contact.premiumNumberInfo, profileInfo != null);
    }

    @Override
    public void onPostExecute(AvatarInfo info) {
        applyPhoto(info);
    }

    public void applyPhoto(AvatarInfo info) {
        // The row's current width sizes the avatar. If no loader has been set on the adapter, no
        // photo is drawn.
        AvatarOptions options = new AvatarOptions(true, holder.rowView.getWidth());
        if (adapter.getImageLoader() != null) {
            AvatarLoader imageLoader = adapter.getImageLoader();
            imageLoader.loadInto(holder.photoView, contact.photoUri, contact.lastContacted, info, options, SphereManager2.getInstance().getSphereId());
        }
    }
}
