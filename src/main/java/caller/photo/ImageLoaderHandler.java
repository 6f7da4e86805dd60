/*
 * Handler on the given looper that does blocking work for a PhotoRequest and then sends the same
 * request back through a message built by the ContactAsyncWorker. Message arg1 picks the job: 1
 * decodes a photo from an http or content URI, and 2 gathers caller data from caches and number
 * services. Results are written into the request's contactRequest fields before the reply is sent,
 * so the receiver reads them from the returned obj. An external-profile lookup may complete later
 * through a ProfileFetchCallback, which reports analytics back through this class.
 */
package caller.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.orange.incallui.DialerCall;
import com.orange.phone.DialerApp;
import com.orange.phone.analytics.ContactInfoEventTag;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.UserUnlockUtils;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.NumberInfoUtils;
import com.orange.phone.util.SimInfo;
import com.orange.phone.util.SubscriptionUtils;

import externalprofile.ExternalProfileInfo;
import externalprofile.ExternalProfileLookupTask;
import app.extra.ExtraInfoCache;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.picture.ZalviDorEntry;
import spam.SpamStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class ImageLoaderHandler extends Handler {
    private static final String LOG_TAG = ImageLoaderHandler.class.getSimpleName();
    /**
     * Used only to create the reply message after each job.
     */
    private final ContactAsyncWorker profileFetcher;

    ImageLoaderHandler(Looper looper, ContactAsyncWorker contactAsyncWorker) {
        super(looper);
        this.profileFetcher = contactAsyncWorker;
    }

    /**
     * Shrinks bitmap drawables so the longest side fits the default avatar dimension, keeping the
     * aspect ratio. For example, with a 96-pixel dimension a 400x200 bitmap gives scale 4.1667 and
     * becomes 96x48. Bitmaps already within the limit are returned as they are, and non-bitmap
     * drawables give null.
     */
    private Bitmap scaleBitmap(Context context, Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(DrawableIds.DEFAULT_AVATAR_ID);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int largestSide = width > height ? width : height;
        if (largestSide <= dimensionPixelSize) {
            return bitmap;
        }
        float scale = ((float) largestSide) / ((float) dimensionPixelSize);
        int scaledWidth = (int) (((float) width) / scale);
        int scaledHeight = (int) (((float) height) / scale);
        // Very thin images can round a side down to zero. For example, 1000x1 scaled by 10.42
        // gives height 0, so null is returned instead of an invalid bitmap.
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }

    /**
     * Only http and content schemes open a stream; any other scheme, https included, takes the
     * default-image path. A NullPointerException while opening is treated the same as no stream.
     */
    private void loadImage(PhotoRequest photoRequest) {
        InputStream inputStream = null;
        try {
            String scheme = photoRequest.photoUri.getScheme();
            if ("http".equalsIgnoreCase(scheme)) {
                try {
                    inputStream = new URL(photoRequest.photoUri.toString()).openStream();
                } catch (NullPointerException e) {
                    inputStream = null;
                }
            } else if ("content".equalsIgnoreCase(scheme)) {
                try {
                    inputStream = photoRequest.context.getContentResolver().openInputStream(photoRequest.photoUri);
                } catch (NullPointerException e) {
                    inputStream = null;
                }
            } else {
                inputStream = null;
            }
            if (inputStream != null) {
                try {
                    // The decoded drawable is kept as defaultImage even when scaleBitmap returns
                    // null for it.
                    Drawable drawable = photoRequest.defaultImage = Drawable.createFromStream(inputStream, photoRequest.photoUri.toString());
                    photoRequest.photo = scaleBitmap(photoRequest.context, drawable);
                } catch (OutOfMemoryError e) {
                    photoRequest.defaultImage = null;
                    photoRequest.photo = null;
                    new StringBuilder().append("loadImage: Out of memory error: ").append(photoRequest.photoUri)
                            .append(", using default image.");
                }
            } else {
                photoRequest.defaultImage = null;
                photoRequest.photo = null;
                new StringBuilder().append("loadImage: Problem with image URI: ").append(photoRequest.photoUri)
                        .append(", using default image.");
            }
            // Reached on decode success, out-of-memory and no-stream alike, so contactRequest
            // always gets the request's current values. A SecurityException or IOException skips
            // these copies and only clears the request's own fields.
            photoRequest.contactRequest.photoDrawable = photoRequest.defaultImage;
            photoRequest.contactRequest.photoUri = photoRequest.photoUri;
            photoRequest.contactRequest.photo = photoRequest.photo;
        } catch (SecurityException | IOException e) {
            photoRequest.defaultImage = null;
            photoRequest.photo = null;
        } finally {
            // The stream is closed on every path, and a failure to close is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Fills contactRequest from the extra info cache, external profiles, last call log entry and
     * the premium, zalviDor and antispam services. The local flag identified starts from
     * contactRequest.local and decides whether fresh zalviDor and spam lookups run.
     */
    private void loadContactInfo(PhotoRequest photoRequest) {
        String number = photoRequest.contactRequest.number;
        boolean identified = photoRequest.contactRequest.local;
        boolean isEmergency = photoRequest.contactRequest.isEmergency();
        boolean voicemail = photoRequest.contactRequest.voicemail;
        // Nothing is loaded for a locked user, an emergency number or voicemail, and then none of
        // the load flags below are set.
        if (UserUnlockUtils.isUserUnlocked(photoRequest.context) && !isEmergency && !voicemail) {
            NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(photoRequest.context);
            PhoneNumber phoneNumber = numberInfoCache.parseNumber(number);
            ContactId contactId = ContactRepository.getInstance(photoRequest.context).getContactId(number);
            if (ExtraInfoCache.getInstance().isReady()) {
                photoRequest.contactRequest.extraInfo = ExtraInfoCache.getInstance().getFreshInfo(phoneNumber.getNumber());
            }
            // External profiles are tried only for unidentified numbers with a non-special contact
            // id.
            if (!identified && contactId != null && !contactId.isSpecial()) {
                photoRequest.contactRequest.externalProfile = BlockedNumberCache.getInstance().getProfileInfo(phoneNumber);
                ExternalProfileInfo externalProfileInfo = photoRequest.contactRequest.externalProfile;
                if (externalProfileInfo == null) {
                    // A non-null return from the timed lookup counts as identified here. The
                    // callback fills the profile and the local flag itself when the result
                    // arrives.
                    if (ExternalProfileLookupTask.lookupWithTimeout(photoRequest.context, phoneNumber, contactId, new ProfileFetchCallback(this, photoRequest), DiallerTimers.getInstance().getExternalProfileProvidersTimeout()) != null) {
                        identified = true;
                    }
                } else {
                    // A cached profile marks the request local and is reported with fromCache
                    // true.
                    photoRequest.contactRequest.local = true;
                    trackExternalDirectory(externalProfileInfo, true);
                    identified = true;
                }
            }
            // Permission, SIM and call state are gathered once and passed to every service query
            // below.
            boolean sendNumbersPermitted = SendCorrespondentNumberManager.getInstance(photoRequest.context).isSendPhoneNumbersPermitted();
            DialerCall dialerCall = photoRequest.callbackInfo;
            SimInfo simInfo = SimInfo.fromHandle(photoRequest.context, dialerCall != null ? dialerCall.getAccountHandle2() : null);
            boolean hasCall = dialerCall != null;
            boolean activeCall = dialerCall != null && dialerCall.isActiveCall();
            new StringBuilder("Get last call information for ").append(number);
            photoRequest.contactRequest.callerInfo = SubscriptionUtils.getLastCallForNumber(photoRequest.context, number);
            photoRequest.contactRequest.servicesFlag = true;
            // Cleared first, so an old premium result survives only if the fresh one is non-null,
            // not special and premium.
            photoRequest.contactRequest.premiumInfo = null;
            AbstractServiceConfig premiumService = MultiServiceManager.getInstance().premiumNumberService;
            if (premiumService != null && premiumService.isEnabled()) {
                new StringBuilder("Get fresh premium information for ").append(number);
                PremiumNumberInfo premiumInfo = numberInfoCache.getPremiumNumberInfoSynchronously(sendNumbersPermitted, phoneNumber, simInfo, hasCall, activeCall);
                if (!(premiumInfo == null || premiumInfo.isSpecial || !premiumInfo.isPremium)) {
                    photoRequest.contactRequest.premiumInfo = premiumInfo;
                }
            }
            photoRequest.contactRequest.directoryLoaded = true;
            photoRequest.contactRequest.zalviDor = null;
            AbstractServiceConfig zalviDorService = MultiServiceManager.getInstance().zalviDorService;
            boolean zalviDorEnabled = zalviDorService != null && zalviDorService.isEnabled();
            // The zalviDor lookup also runs when only the top spam list is active; then no fresh
            // query is made and the cache alone is used.
            boolean lookupZalviDor = zalviDorEnabled || NumberInfoUtils.isTopSpamListActive();
            if (!identified) {
                if (lookupZalviDor) {
                    new StringBuilder("Get fresh reverse directory information for ").append(number);
                    ZalviDorEntry zalviDor = zalviDorEnabled ? numberInfoCache.getZalviDorInfoSynchronously(sendNumbersPermitted, photoRequest.context, phoneNumber, simInfo, hasCall, activeCall) : null;
                    if (zalviDor == null) {
                        zalviDor = numberInfoCache.getCachedZalviDorInfo(phoneNumber);
                    }
                    // An entry is kept only if it has a non-empty name.
                    if (!(zalviDor == null || TextUtils.isEmpty(zalviDor.getName()))) {
                        photoRequest.contactRequest.zalviDor = zalviDor;
                    }
                }
                // Spam status is reset and refreshed only for unidentified numbers, and stays null
                // when the antispam service is off or returns nothing.
                photoRequest.contactRequest.spamStatus = null;
                AbstractServiceConfig antispamService = MultiServiceManager.getInstance().antispamService;
                if (antispamService != null && antispamService.isEnabled()) {
                    SpamStatus spamStatus = numberInfoCache.getFreshSpamStatusSynchronously(sendNumbersPermitted, phoneNumber, simInfo, hasCall, activeCall);
                    new StringBuilder("loadOrangeServicesInfo spamStatus=").append(spamStatus);
                    if (spamStatus != null) {
                        photoRequest.contactRequest.spamStatus = spamStatus;
                    }
                }
            } else if (lookupZalviDor) {
                new StringBuilder("Get relevant reverse directory information for ").append(number);
                ZalviDorEntry cachedZalviDorInfo = numberInfoCache.getCachedZalviDorInfo(phoneNumber);
                if (!(cachedZalviDorInfo == null || TextUtils.isEmpty(cachedZalviDorInfo.getName()))) {
                    photoRequest.contactRequest.zalviDor = cachedZalviDorInfo;
                }
            }
            // These two flags, with servicesFlag and directoryLoaded set above, are the four that
            // isUnidentified checks together.
            photoRequest.contactRequest.fetched = true;
            photoRequest.contactRequest.orangeServicesLoaded = true;
        }
    }

    private void trackExternalDirectory(ExternalProfileInfo externalProfileInfo, boolean fromCache) {
        Bundle bundle = new Bundle();
        // Sends the directory type, directory name and cache origin as one analytics event.
        bundle.putString("ext_dir_type", externalProfileInfo.getDirectoryType());
        bundle.putString("provider_name", externalProfileInfo.getDirectoryName());
        bundle.putBoolean("from_cache", fromCache);
        DialerApp.getInstance().getAnalytics().trackEvent(ContactInfoEventTag.CALLER_ID_DISPLAYED_FROM_EXT_DIR, bundle);
    }

    @Override
    public void handleMessage(Message message) {
        // obj must be a PhotoRequest, or the cast throws.
        PhotoRequest photoRequest = (PhotoRequest) message.obj;
        // Any other arg1 does no work but is still replied to below.
        switch (message.arg1) {
            case 1:
                new StringBuilder("WorkerHandler.handleMessage(EVENT_LOAD_IMAGE) URL is ").append(photoRequest.photoUri.toString());
                loadImage(photoRequest);
                break;
            case 2:
                loadContactInfo(photoRequest);
                break;
        }
        // The reply keeps the original what, arg1 and obj, so the receiver can tell which job
        // finished and for which request.
        Message createMessage = this.profileFetcher.createMessage(message.what);
        createMessage.arg1 = message.arg1;
        createMessage.obj = message.obj;
        createMessage.sendToTarget();
    }

    /**
     * Gives ProfileFetchCallback access to the private analytics call.
     */
    static void reportExternalDirectory(ImageLoaderHandler handler, ExternalProfileInfo externalProfileInfo, boolean fromCache) {
        handler.trackExternalDirectory(externalProfileInfo, fromCache);
    }

    static String getLogTag() {
        return LOG_TAG;
    }
}
