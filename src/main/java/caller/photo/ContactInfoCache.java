/*
 * Caches the contact details shown for each call, keyed by call id, and keeps a set of observers
 * per key. addListener must run on the main thread: it answers at once from the cache or with a
 * placeholder, and the first listener for a key starts a fetch through CallInfoProvider. loadInfo
 * builds a ContactDisplayInfo with createContactInfo and populateInfo, stores it, notifies
 * observers, and can ask ContactAsyncWorker for photos, passing this as the callback and the key
 * as the cookie. onPhotoLoaded and onLoadFailed merge those results into the cached entry and
 * notify again. removeCache and clear drop entries together with their listeners.
 */
package caller.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.orange.incallui.CallContactInfo;
import com.orange.incallui.CallInfoProvider;
import com.orange.incallui.DialerCall;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.emergency.EmergencyNumbers;

import java.util.HashMap;
import java.util.Set;

public class ContactInfoCache implements PhotoLoadCallback {
    /**
     * Lazily set by getInstance; peekInstance reads it without creating, so it can be null.
     */
    protected static ContactInfoCache instance;
    /**
     * Holds the application context, because getInstance passes ctx.getApplicationContext().
     */
    private final Context context;

    /**
     * Maps the call id from getCacheKey to a ContactDisplayInfo. The map is raw, so every read
     * casts, and it is not synchronized.
     */
    private final HashMap infoCache = Maps.newHashMap();
    /**
     * Maps a call id to a Set of ContactInfoObserver. In addListener, an existing set for a key
     * means a fetch for that call has already started.
     */
    private final HashMap listeners = Maps.newHashMap();

    protected ContactInfoCache(Context ctx) {
        context = ctx;
    }


    /**
     * Fills a fresh info through populateInfo from CallInfoProvider.getContactInfo, without
     * touching the cache or any photo fields.
     */
    public static ContactDisplayInfo buildInfo(Context ctx, DialerCall call) {

        ContactDisplayInfo info = new ContactDisplayInfo();
        populateInfo(ctx, CallInfoProvider.getContactInfo(ctx, call), info, call);

        return info;
    }

    /**
     * Picks the photo in this order: a nonzero resource id, then a ready drawable, then only the
     * photoUri, which is kept for a later async load. The lookup URI is built only when lookupKey
     * is non-null and contactId is nonzero.
     */
    private ContactDisplayInfo createContactInfo(Context context, CallContactInfo ce, DialerCall c) {
        ContactDisplayInfo info = new ContactDisplayInfo();
        populateInfo(context, ce, info, c);
        Drawable photoDrawable = null;

        if (ce.photoResourceId != 0) {
            photoDrawable = context.getDrawable(ce.photoResourceId);
        } else if (ce.hasPhotoDrawable) {
            photoDrawable = ce.photoDrawable;
        } else if (ce.photoUri != null) {
            info.photoUri = ce.photoUri;
        }

        if( ce.lookupKey != null && ce.contactId != 0 ){
            info.imageUri = ContactsContract.Contacts.getLookupUri(ce.contactId,ce.lookupKey);
        }else{
            info.imageUri = null;
        }
        info.photoDrawable = photoDrawable;

        info.extraLabel = ce.lookupKey;
        info.local = ce.isLocal;
        // Example: isLocal true with contactId 0 gives verified true; contactId 5 gives false.
        info.verified = ce.contactId == 0 && info.local;
        return info;
    }

    /**
     * Rebuilds the entry only when none is cached, the cached display name is empty, or the new
     * info is local. Otherwise it keeps the cached entry but still notifies.
     */
    private void loadInfo(DialerCall call, CallContactInfo info, boolean requestPhoto) {
        String key = getCacheKey(call);
        ContactDisplayInfo ci = (ContactDisplayInfo) infoCache.get(key);

        if (ci == null || TextUtils.isEmpty(ci.getDisplayName()) || info.isLocal) {
            ci = createContactInfo(context, info, call);
            infoCache.put(key, ci);
        }

        // Observers get the text details before any photo request, and photo results come back
        // later through onPhotoLoaded or onLoadFailed, with key as the cookie.
        notifyInfoLoaded(key, ci);

        if (requestPhoto) {
            ci.hasSpam = true;
            // The request with flag 0 goes out only for a local contact that has a photo URI; the
            // request with flag 1 goes out on every requestPhoto call.
            if (info.isLocal && ci.photoUri != null) {
                ContactAsyncWorker.requestPhotoAsync(0, this.context, ci, this, key);
            }

            ContactAsyncWorker.requestDetailedPhoto(1, this.context, ci, this, call, key);
        }
    }

    /**
     * Starts from the unknown-name string. privateName wins only when it is non-empty and the
     * presentation is UNKNOWN or RESTRICTED. Example: RESTRICTED with an empty privateName gives
     * the private-name string, PAYPHONE gives the payphone string even if privateName is set, and
     * ALLOWED gives the unknown string.
     */
    private static String getDisplayName(Context ctx, int presentation, String privateName){
        String name = ctx.getString(StringIds.UNKNOWN_NAME);

        if (!TextUtils.isEmpty(privateName) && ( TelecomManager.PRESENTATION_UNKNOWN == presentation || TelecomManager.PRESENTATION_RESTRICTED == presentation ) ) {
            name = privateName;
        } else {
            if (TelecomManager.PRESENTATION_RESTRICTED == presentation) {
                name = ctx.getString(StringIds.PRIVATE_NAME);
            } else if (TelecomManager.PRESENTATION_PAYPHONE == presentation) {
                name = ctx.getString(StringIds.PAYPHONE_NAME);
            }
        }

        return name;
    }

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized ContactInfoCache getInstance(Context ctx) {
        if (instance == null) {
            instance = new ContactInfoCache(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Throws NullPointerException through checkNotNull when ce is null. It chooses the name, label
     * and number from the handle presentation and writes them into info.
     */
    private static void populateInfo(Context ctx, CallContactInfo ce, ContactDisplayInfo info, DialerCall call) {

        Preconditions.checkNotNull(ce);
        String number = ce.number;
        boolean sip = false;
        String name = null;
        String nameLabel = null;
        boolean local = false;
        String providerName = null;

        if (!TextUtils.isEmpty(number)) {
            // The SIP flag is taken from the raw number, before the prefix is stripped.
            sip = isSipAddress(number);

            // Example: "sip:alice@host" becomes "alice@host".
            if (number.startsWith("sip:")) {
                number = number.substring(4);
            }

            // Only active calls consult the repository; a special contact replaces the number with
            // its normalized form.
            if (call.isActiveCall()) {
                ContactId card = ContactRepository.getInstance(ctx).getContactId(number);

                if (card != null && card.isSpecial()) {
                    number = card.getNormalizedNumber();
                }
            }
        }

        // When the name comes from the presentation, the call's own number is shown instead
        if (TextUtils.isEmpty(ce.name)) {
            if (TextUtils.isEmpty(number)) {
                name = getDisplayName(ctx, call.getHandlePresentation(), ce.displayName);
                number = null;
            } else if (call.getHandlePresentation() == TelecomManager.PRESENTATION_ALLOWED) {
                if (TextUtils.isEmpty(ce.alternateName)) {
                    nameLabel = ce.label;
                } else {
                    name = ce.name = ce.alternateName;
                }
            } else {
                name = getDisplayName(ctx, call.getHandlePresentation(), ce.displayName);
                number = null;
            }
        } else if (call.getHandlePresentation() == TelecomManager.PRESENTATION_ALLOWED ) {
            name = ce.name;
            local = ce.isLocal;
            providerName = ce.providerName;
        } else {
            name = getDisplayName(ctx, call.getHandlePresentation(), ce.displayName);
            number = null;
        }

        info.contactName = name;
        info.number = number != null ? number : call.getNumber();

        // True when the name is empty or equals the number ignoring case. The label-only branch
        // leaves name null, so it gives true.
        info.nameFromPhoneNumber = isSameName(name, number);
        info.labelName = nameLabel;
        info.providerName = providerName;
        // The loaded field receives the SIP flag computed above.
        info.loaded = sip;
        info.contactUri = ce.contactUri;
        info.local = local;
        info.hidden = call.getHandlePresentation() == TelecomManager.PRESENTATION_RESTRICTED;
        info.conference = call.isConferenceCall() && !call.hasProperty2(2);
        // Uses the call's own number, not the rewritten one.
        info.emergency = EmergencyNumbers.isEmergencyNumber(ctx, call.getNumber());
        // Voicemail is detected by comparing the name with the localized voicemail string.
        info.voicemail = ctx.getString(StringIds.VOICEMAIL_NAME).equals(name);
    }

    /**
     * Notifies only when a drawable is present, so a cleared photo reaches no observer.
     */
    private void notifyImageLoaded(String key, ContactDisplayInfo info) {
        Set s = (Set)this.listeners.get(key);
        if (s != null && info.photoDrawable != null) {
            for (ContactInfoObserver o : (Set<ContactInfoObserver>) s) {
                o.onContactInfoRefreshed(key, info);
            }

        }
    }

    /**
     * Calls onContactInfoComplete on each observer registered for the key; does nothing when there
     * are none.
     */
    private void notifyInfoLoaded(String key, ContactDisplayInfo info) {
        Set s = (Set)this.listeners.get(key);
        if (s != null) {
            for (ContactInfoObserver o : (Set<ContactInfoObserver>) s) {
                o.onContactInfoComplete(key, info);
            }

        }
    }


    @Override
    public void onPhotoLoaded(int requestFlag, Drawable photoDrawable, Bitmap photo, Object cookie) {
        String cacheKey = (String)cookie;
        ContactDisplayInfo ci = (ContactDisplayInfo)this.infoCache.get(cacheKey);
        if (ci == null) {
        } else {
            if (photoDrawable != null) {
                ci.photoDrawable = photoDrawable;
            } else if (photo != null) {
                ci.photoDrawable = new BitmapDrawable(this.context.getResources(), photo);
            } else {
                ci.photoDrawable = null;
            }

            this.notifyImageLoaded(cacheKey, ci);
        }
    }


    @Override
    public void onLoadFailed( ContactDisplayInfo info, Object cookie) {
        String cacheKey = (String)cookie;
        ContactDisplayInfo ci = (ContactDisplayInfo)this.infoCache.get(cacheKey);

        if (ci == null) {
            removeListeners(cacheKey);
        } else {
            if (info != null && !info.isEmergency()) {

                if (info.directoryLoaded) {
                    ci.directoryLoaded = true;
                    ci.premiumInfo = info.premiumInfo;
                }

                if (info.servicesFlag){
                    ci.servicesFlag = true;
                    ci.callerInfo = info.callerInfo;
                }

                ci.extraInfo = info.extraInfo;

                // A local result or one with extraInfo marks both loaded flags and skips the
                // profile, status and photo merge.
                if (info.isLocal() || info.extraInfo != null) {
                    ci.fetched = true;
                    ci.orangeServicesLoaded = true;
                } else {
                    ci.externalProfile = info.externalProfile;

                    if (info.fetched) {
                        ci.fetched = true;
                        ci.zalviDor = info.zalviDor;
                    }

                    if (info.orangeServicesLoaded) {
                        ci.orangeServicesLoaded = true;
                        ci.spamStatus = info.spamStatus;
                    }

                    // Same photo order as onPhotoLoaded: drawable, then bitmap, then null.
                    if (info.photoDrawable != null) {
                        ci.photoDrawable = info.photoDrawable;
                    } else if (info.photo != null) {
                        ci.photoDrawable = new BitmapDrawable(this.context.getResources(), info.photo);
                    } else {
                        ci.photoDrawable = null;
                    }
                }

                // Recomputed because the merge can change the display name; the value is written
                // into both objects.
                info.nameFromPhoneNumber = ci.nameFromPhoneNumber = isSameName(ci.getDisplayName(), ci.getNumber());
            }

            notifyInfoLoaded(cacheKey, ci);
        }
    }

    public void clear() {
        this.infoCache.clear();
        this.listeners.clear();
    }

    /**
     * Removing the listener set too means the next addListener for this call starts a new fetch.
     */
    public void removeCache(DialerCall c) {
        String key = getCacheKey(c);
        this.infoCache.remove(key);
        this.listeners.remove(key);
    }

    /**
     * checkState throws IllegalStateException off the main thread. On a cache hit the listener
     * gets onContactInfoComplete, and if no set exists for the key it returns without storing the
     * listener. On a miss it gets a placeholder holding only the call number, with
     * nameFromPhoneNumber true.
     */
    public void addListener(DialerCall c, ContactInfoObserver listener) {
        Preconditions.checkState(Looper.getMainLooper().getThread() == Thread.currentThread());
        Preconditions.checkNotNull(listener);

        String key = getCacheKey(c);
        ContactDisplayInfo info = (ContactDisplayInfo)this.infoCache.get(key);

        Set s = (Set)this.listeners.get(key);
        if (info != null) {
            listener.onContactInfoComplete(key, info);

            if (s == null) {
                return;
            }
        } else {
            ContactDisplayInfo infoNew = new ContactDisplayInfo();
            infoNew.number = c.getNumber();
            infoNew.nameFromPhoneNumber = true;
            listener.onContactInfoUpdated(key, infoNew);
        }

        if (s != null) {
            s.add(listener);
        } else {
            s = Sets.newHashSet();
            s.add(listener);
            this.listeners.put(key, s);

            // Only the first listener for a key reaches here. The info returned now is loaded
            // without photo requests, and the ContactUpdateListener is given this cache.
            loadInfo(c, CallInfoProvider.fetchContactInfo(context, c, new ContactUpdateListener(this)), false);
        }
    }

    /**
     * Static bridge into the private loadInfo; refresh is passed as requestPhoto.
     */
    static void loadFromCache(ContactInfoCache cic, DialerCall call, CallContactInfo ce, boolean refresh) {
        cic.loadInfo(call, ce, refresh);
    }

    private void removeListeners(String key) {
        this.listeners.remove(key);
    }


    /**
     * The call id is the key, so there is one entry and one listener set per call.
     */
    public static String getCacheKey(DialerCall c) {
        return c.getId();
    }

    public static ContactInfoCache peekInstance() {
        return instance;
    }

    /**
     * Example: ("+331", "+331") gives true, ("", "123") gives true, ("Bob", null) gives false.
     */
    private static boolean isSameName(String name, String number) {
        return TextUtils.isEmpty(name) || name.equalsIgnoreCase(number);
    }

    /**
     * Checks for "@" or its URL-encoded form "%40"; for example "alice%40host" gives true.
     */
    private static boolean isSipAddress(String number) {
        return number != null && (number.contains("@") || number.contains("%40"));
    }

    /**
     * Returns null when nothing has been loaded for this call.
     */
    public ContactDisplayInfo getCachedInfo(DialerCall c) {
        return (ContactDisplayInfo)this.infoCache.get(getCacheKey(c));
    }
}
