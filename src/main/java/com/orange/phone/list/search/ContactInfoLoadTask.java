/*
 * Fetches, off the main thread, what a search result row needs for its avatar and its blocked and
 * premium icons, then applies it to the row's views. The background step parses the number and,
 * when asked, takes an external profile from the blocked-number cache or builds and saves one from
 * the passed contact details. It also loads the cached identification entry and photos, checks
 * emergency and block status, and returns an AvatarInfo paired with the block flag. onPostExecute
 * runs on the main thread and loads the avatar into the holder's photo view. It then shows either
 * the contact icon for a blocked number, or a premium tariff icon when premium service applies.
 * The context is held weakly, so if it is collected both steps do nothing.
 */
package com.orange.phone.list.search;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.avatar.AvatarInfo;
import app.avatar.AvatarLoader;
import app.avatar.AvatarOptions;
import app.block.BlockHelper;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.premiumnumber.PremiumNumberHelper;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.ContactPhotoLoader;
import caller.photo.ContactLookupHelper;
import directory.DirectoryTypes;
import externalprofile.ExternalProfileInfo;
import externalprofile.ExternalProfileSaver;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.picture.ZalviDorEntry;

import java.lang.ref.WeakReference;

class ContactInfoLoadTask extends AsyncTask<Void, Void, Pair<AvatarInfo, Boolean>> {
    /**
     * Weak so a pending task does not keep the context alive; each step rechecks it.
     */
    private final WeakReference<Context> contextRef;
    /**
     * The row whose views are written in onPostExecute. It may have been rebound to another number
     * by the time the task finishes.
     */
    private final SearchViewHolder listener;
    private final String number;
    private final boolean shouldLookupContact;
    private final String displayName;
    private final Uri photoUri;
    private final Uri lookupUri;
    private final long contactId;

    ContactInfoLoadTask(@NonNull Context context, SearchViewHolder listener, String phoneNumber, boolean shouldLookupContact, String displayName, Uri photoUri, Uri lookupUri, long contactId) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.number = phoneNumber;
        this.shouldLookupContact = shouldLookupContact;
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.lookupUri = lookupUri;
        this.contactId = contactId;
    }

    @Nullable
    @Override
    protected Pair<AvatarInfo, Boolean> doInBackground(Void... params) {
        // A null result here makes onPostExecute skip the row entirely.
        final Context local = contextRef.get();

        if (local == null) {
            return null;
        }

        final BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
        final NumberInfoCache infoCache = NumberInfoCache.getInstance(local);
        final PhoneNumber parsedNumber = infoCache.parseNumber(number);
        final ExternalProfileInfo externalProfileInfo;

        if (shouldLookupContact) {
            ExternalProfileInfo cachedProfileInfo = blockedNumberCache.getProfileInfo(parsedNumber);

            // On a cache miss a profile is built from the row's own data and persisted through
            // ExternalProfileSaver, so later lookups for the number find it.
            if (cachedProfileInfo == null) {
                final DirectoryTypes directoryTypes = ContactLookupHelper.getDirectoryAccount(local, photoUri);
                // Without a directory account for the photo URI, the profile is saved with null
                // account name and type.
                final String accountName = (directoryTypes == null) ? null : directoryTypes.getAccountName();
                final String accountType = (directoryTypes == null) ? null : directoryTypes.getAccountType();
                final ExternalProfileInfo profileInfo =
                        new ExternalProfileInfo(displayName, number, photoUri, accountName, accountType, lookupUri);

                ExternalProfileSaver.saveInfo(local, profileInfo);
                cachedProfileInfo = profileInfo;
            }
            externalProfileInfo = cachedProfileInfo;
        } else {
            // Without a contact lookup no profile is built, and the profile photo is loaded from a
            // null profile.
            externalProfileInfo = null;
        }

        final ZalviDorEntry zalviDorEntry = infoCache.getCachedZalviDorInfo(parsedNumber);
        final android.graphics.Bitmap zalviDorPhoto = ContactPhotoLoader.loadContactBitmap(local, zalviDorEntry);
        final android.graphics.Bitmap profilePhoto = ContactPhotoLoader.loadProfileBitmap(local, externalProfileInfo);
        final boolean isEmergencyNumber = EmergencyNumbers.isEmergencyNumber(local, number);
        final boolean isBlockedByAccount = blockedNumberCache.isBlockedByPhoneAccount(null, number);
        final AvatarInfo avatarInfo = AvatarInfo.createFromCall(
                local,
                false,
                null,
                zalviDorPhoto,
                profilePhoto,
                isEmergencyNumber,
                isBlockedByAccount,
                zalviDorEntry,
                infoCache.getValidPremiumNumberInfo(parsedNumber),
                false,
                displayName,
                number,
                shouldLookupContact
        );
        // A number counts as blocked only if it is on the block list and blocking is currently
        // available. Either false gives false.
        final boolean isBlocked =
                BlockHelper.isNumberBlocked(local, number) && !BlockHelper.isBlockingUnavailable(local);

        return new Pair<>(avatarInfo, isBlocked);
    }

    @MainThread
    @Override
    protected void onPostExecute(Pair<AvatarInfo, Boolean> result) {
        final Context local = contextRef.get();

        if (local == null) {
            return;
        }

        // Every view update requires a result, a holder and a photo view.
        if (result != null && listener != null && listener.photoView != null) {
            final AvatarOptions avatarOptions = new AvatarOptions(true, 0);

            AvatarLoader.getInstance().loadInto(
                    listener.photoView,
                    lookupUri,
                    contactId,
                    result.first,
                    avatarOptions,
                    SphereManager2.getInstance().getSphereId()
            );
            // The two icons are exclusive: a blocked number shows the contact icon and never the
            // premium icon.
            if (result.second) {
                listener.contactIconView.setVisibility(View.VISIBLE);
                listener.premiumIconView.setVisibility(View.GONE);
            } else {
                listener.contactIconView.setVisibility(View.GONE);

                if (PremiumNumberHelper.isPremiumServiceEnabled()) {
                    // The premium info is read again from the cache on the main thread rather than
                    // carried in the result.
                    final NumberInfoCache infoCache = NumberInfoCache.getInstance(local);
                    final PhoneNumber parsedNumber = infoCache.parseNumber(number);
                    final PremiumNumberInfo premiumNumberInfo = infoCache.getValidPremiumNumberInfo(parsedNumber);

                    // The premium icon is shown only for valid info flagged as premium. Missing
                    // info hides it.
                    if ((premiumNumberInfo == null) || !premiumNumberInfo.isPremium) {
                        listener.premiumIconView.setVisibility(View.GONE);
                    } else {
                        listener.premiumIconView.setVisibility(View.VISIBLE);

                        // Satellite, eCall and extra-cost numbers keep whatever image the icon
                        // view already has; only other premium numbers get a tariff drawable.
                        if (premiumNumberInfo.isSatelliteNumber() ||
                                premiumNumberInfo.isEcall() ||
                                premiumNumberInfo.isExtraCost()) {
                            // Nothing to do
                        } else {
                            final int id = PremiumNumberHelper.getTariffDrawableRes(premiumNumberInfo);

                            listener.premiumIconView.setImageResource(id);
                        }
                    }
                } else {
                    listener.premiumIconView.setVisibility(View.GONE);
                }
            }
        }
    }
}
