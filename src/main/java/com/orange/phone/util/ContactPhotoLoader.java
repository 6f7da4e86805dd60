package com.orange.phone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import app.picture.ZalviDorEntry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import externalprofile.ExternalProfileInfo;

import java.util.concurrent.ExecutionException;

public class ContactPhotoLoader {

    private static final String TAG = "T";

    /**
     * One instance is shared by every request that passes no listener of its own.
     */
    private final static RequestListener glideListener
            = new GlidePictureLogger();

    /** Picks the picture urls of an entry according to the display density.
     * @param zalviDorEntry to which we are getting the picture url names
     * @return a Pair with first being the picture url to load and second the url
     *   to load as thumbnail, if any.
     */
    private static Pair<String,String> getDisplayNames(Context context,
                                                       ZalviDorEntry zalviDorEntry) {
        String smallProfileImageUrl = zalviDorEntry.getSmallProfileImageUrl();
        String mediumProfileImageUrl = zalviDorEntry.getMediumProfileImageUrl();
        if(DisplayDensity.isHighDensity(context)) {
            if (!TextUtils.isEmpty(mediumProfileImageUrl)) {
                return new Pair<>(mediumProfileImageUrl, smallProfileImageUrl);
            } else {
                return new Pair<>(smallProfileImageUrl, null);
            }
        } else {
            if (!TextUtils.isEmpty(smallProfileImageUrl)) {
                return new Pair<>(smallProfileImageUrl, mediumProfileImageUrl);
            } else {
                return new Pair<>(mediumProfileImageUrl, null);
            }
        }
    }

    /** Synchronous profile Bitmap loading for an external profile.
     * @param context required
     * @param profileInfo nullable
     * @return bitmap may be null if not loaded/available.
     */
    public static Bitmap loadProfileBitmap(Context context, ExternalProfileInfo profileInfo) {
        // A null profile or photo uri returns null without starting a load.
        Uri uri = profileInfo == null ? null : profileInfo.getPhotoUri();
        if (uri != null) {
            return loadBitmap(context, uri.toString(), new ContactPictureListener(profileInfo, context));
        }
        return null;
    }

    /**
     * Blocks until the image arrives or fails. Any exception, and an empty url, give null.
     */
    private static Bitmap loadBitmap(Context context, String url, RequestListener listener) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return (Bitmap) Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .listener(listener)
                        .submit()
                        .get();

            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    /**
     * Tries the density-picked url first and falls back to the avatar logo url. A null entry gives
     * null.
     */
    public static Bitmap loadContactBitmap(Context context, ZalviDorEntry zalviDorEntry) {
        if (zalviDorEntry == null) {
            return null;
        }
        Pair<String,String> displayNames = getDisplayNames(context, zalviDorEntry);
        String displayName = displayNames.first;
        if (!TextUtils.isEmpty(displayName)) {
            try {
                RequestBuilder requestBuilder
                        = Glide.with(context)
                        .asBitmap()
                        .load(displayName)
                        .listener(glideListener);
                // A thumbnail request is added only when the second url is non-empty.
                if (!TextUtils.isEmpty(displayNames.second)) {
                    // make thumbnail request
                    requestBuilder
                            .thumbnail(Glide.with(context).asBitmap()
                                    .load(displayNames.second));
                }
                return (Bitmap) requestBuilder
                        .submit()
                        .get();
            } catch (ExecutionException e) {
                // fall back to the avatar logo below
            } catch (InterruptedException ignore){
                // Keep the interrupt status and stop without a further load
                Thread.currentThread().interrupt();
                return null;
            }
        }
        // Also reached when the picked url is empty. An empty avatar url then gives null.
        return loadBitmapFromUrl(context,zalviDorEntry.getAvatarLogoUrl());
    }

    static String getLogTag() {
        return TAG;
    }

    public static Bitmap loadBitmapFromUrl(Context context, String url) {
        return loadBitmap(context, url, glideListener);
    }
}
