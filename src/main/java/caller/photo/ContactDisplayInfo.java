/*
 * Holds what is known about one call party (number, contact link, photo, names from several
 * sources, and spam status) and turns it into a display name, status checks and a round avatar
 * bitmap. The context constructor fills it from a ContactInfo plus cached number data only. Its
 * fields are package-private, so other code in this package can overwrite them in place with
 * fresher results and set the load flags. renderBitmap then merges every photo source through the
 * avatar factory.
 */
package caller.photo;

import app.avatar.AvatarInfo;
import app.avatar.AvatarLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.orange.phone.contact.ContactInfo;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.extra.ExtraInfo;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.ContactPhotoLoader;
import com.orange.phone.util.SubscriptionUtils;

import app.extra.ExtraInfoCache;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import java.io.File;
import java.io.IOException;

public class ContactDisplayInfo {
    boolean conference;
    com.orange.phone.util.CallLogEntry callerInfo;
    String contactName;
    Uri contactUri;
    String extraLabel;
    /**
     * One of four load flags, with directoryLoaded, servicesFlag and the one set beside it in
     * applySpamStatus. isUnidentified is true once all four are set.
     */
    boolean fetched;
    boolean hasSpam;
    /**
     * Set in the context constructor only when the number is empty.
     */
    boolean hidden;
    Uri imageUri;
    boolean emergency;
    externalprofile.ExternalProfileInfo externalProfile;
    ExtraInfo extraInfo;
    boolean loaded;
    String labelName;
    /**
     * Starts as the inverse of ContactInfo.flagged. isDirectoryMatch and isUnknownSpamOnly both
     * require it to be false.
     */
    boolean local;
    String providerName;
    boolean directoryLoaded;
    PremiumNumberInfo premiumInfo;
    String number;
    app.picture.ZalviDorEntry zalviDor;
    boolean nameFromPhoneNumber;
    Bitmap photo;
    /**
     * May be replaced by renderBitmap with the extra info image or a reloaded static copy, so
     * getPhotoDrawable can change after rendering.
     */
    android.graphics.drawable.Drawable photoDrawable;
    Uri photoUri;
    boolean orangeServicesLoaded;
    boolean verified;
    boolean servicesFlag;
    spam.SpamStatus spamStatus;
    boolean voicemail;

    public ContactDisplayInfo() {
    }

    /**
     * Decodes the whole image at uri and wraps it in a circular RoundedBitmapDrawable. A null
     * bitmap, RuntimeException or IOException all return null, which callers treat as no photo.
     */
    private android.graphics.drawable.Drawable loadUriDrawable(Context context, Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            if (bitmap == null) {
                return null;
            }
            androidx.core.graphics.drawable.RoundedBitmapDrawable create = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            create.setCircular(true);
            // Radius is half the height, for example 100 for a 200-pixel-high image.
            create.setCornerRadius(((float) bitmap.getHeight()) / 2.0f);
            return create;
        } catch (RuntimeException | IOException e) {
            return null;
        }
    }

    /**
     * Draws the drawable stretched over a square ARGB_8888 bitmap. For example, size 120 gives a
     * 120x120 result whatever the drawable's own aspect.
     */
    private Bitmap drawToBitmap(android.graphics.drawable.Drawable drawable, int size) {
        Bitmap createBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    /**
     * Marking all four load flags here makes isUnidentified return true from now on, whatever the
     * status is.
     */
    public void applySpamStatus(spam.SpamStatus spamStatus) {
        this.spamStatus = spamStatus;
        this.orangeServicesLoaded = true;
        this.directoryLoaded = true;
        this.fetched = true;
        this.servicesFlag = true;
    }

    public boolean hasAnyCallerInfo() {
        return getZalviDor() != null || isVoicemail() || (getPremiumInfo() != null && getPremiumInfo().editor != null) || getExternalProfile() != null;
    }

    /**
     * The photo bitmap comes from the extra info image file, else from photoDrawable. Contact and
     * profile bitmaps are loaded separately, and AvatarInfo.create receives every source, so it
     * decides which one is shown.
     */
    public Bitmap renderBitmap(Context context, boolean avatarFlag, int size, String avatarKey) {
        Bitmap photoBitmap;
        Bitmap roundedBitmap = null;
        // The extra info image applies only when its path is non-empty and the file exists. It
        // also overwrites photoDrawable for later callers.
        if (!(this.extraInfo == null || TextUtils.isEmpty(this.extraInfo.getImagePath()) || !new File(this.extraInfo.getImagePath()).exists())) {
            this.photoDrawable = android.graphics.drawable.Drawable.createFromPath(this.extraInfo.getImagePath());
        }
        if (this.photoDrawable != null) {
            // On Pie and later, an animated drawable is reloaded from photoUri as a static rounded
            // bitmap. If that reload fails, photoDrawable becomes null.
            if (DeviceUtils.isAtLeastPie() && (this.photoDrawable instanceof AnimatedImageDrawable) && this.photoUri != null) {
                this.photoDrawable = loadUriDrawable(context, this.photoUri);
            }
            android.graphics.drawable.Drawable drawable = this.photoDrawable;
            // Only BitmapDrawable and RoundedBitmapDrawable yield a bitmap. Any other drawable
            // type gives a null photo here.
            if (drawable instanceof BitmapDrawable) {
                photoBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                if (drawable instanceof androidx.core.graphics.drawable.RoundedBitmapDrawable) {
                    roundedBitmap = ((androidx.core.graphics.drawable.RoundedBitmapDrawable) drawable).getBitmap();
                }
                photoBitmap = roundedBitmap;
            }
        } else {
            photoBitmap = null;
        }
        Bitmap contactBitmap = ContactPhotoLoader.loadContactBitmap(context, this.zalviDor);
        Bitmap profileBitmap = ContactPhotoLoader.loadProfileBitmap(context, this.externalProfile);
        AvatarInfo avatarInfo = AvatarInfo.create(context, isConference(), photoBitmap, contactBitmap, profileBitmap, isEmergency(), isVoicemail(), this.zalviDor, isHidden(), getDisplayName(), getNumber(), avatarFlag, this.spamStatus, this.premiumInfo, isExternalProfile());
        return drawToBitmap(AvatarLoader.getInstance().getFactory().getDrawable(context, avatarInfo, avatarKey), size);
    }

    /**
     * Returns the first non-empty source in fixed priority: extra info name, contact name,
     * external profile name, zalviDor name, premium editor, and null when none exists. For
     * example, an empty extra name with contactName "Ann" gives "Ann" even if an external profile
     * is set. The last three are returned without an emptiness check.
     */
    public String getDisplayName() {
        if (this.extraInfo != null && !TextUtils.isEmpty(this.extraInfo.getDisplayName())) {
            return this.extraInfo.getDisplayName();
        }
        if (!TextUtils.isEmpty(this.contactName)) {
            return this.contactName;
        }
        if (this.externalProfile != null) {
            return this.externalProfile.getName();
        }
        if (this.zalviDor != null) {
            return this.zalviDor.getName();
        }
        if (this.premiumInfo != null) {
            return this.premiumInfo.editor;
        }
        return null;
    }

    public boolean isUnidentified() {
        // True when all four load flags are set, or when the party is local, emergency, voicemail,
        // or has a hidden or empty number.
        return (this.orangeServicesLoaded && this.directoryLoaded && this.fetched && this.servicesFlag) || this.local || this.emergency || this.voicemail || isHiddenOrUnknown();
    }

    @Override
    public String toString() {
        return "ODContactInfo{number='" + this.number + '\'' + ", name='" + this.contactName + '\'' + ", isContactNameFromPhoneNumber=" + this.nameFromPhoneNumber + ", isEmergency=" + this.emergency + ", isVoicemail=" + this.voicemail + ", isLocal=" + this.local + ", isConf=" + this.conference + ", isHidden=" + this.hidden + ", isExternalProfile=" + isExternalProfile() + ", spamStatus=" + this.spamStatus + '}';
    }

    public boolean hasAnyDetail() {
        // Any non-empty display name counts, so a premium editor alone is enough.
        return isLocal() || isEmergency() || isVoicemail() || !TextUtils.isEmpty(getDisplayName());
    }

    /**
     * Reads only the ContactInfo and in-memory caches; the photo at photoUri is decoded
     * synchronously here. The number is parsed once and that PhoneNumber keys every cache lookup.
     */
    public ContactDisplayInfo(Context context, ContactInfo contactInfo) {
        this.number = contactInfo.number;
        this.nameFromPhoneNumber = contactInfo.nameIsNumber;
        this.emergency = EmergencyNumbers.isEmergencyNumber(context, this.number);
        this.voicemail = SubscriptionUtils.isAnyVoicemailNumber(context, this.number);
        this.contactUri = contactInfo.lookupUri;
        this.photoUri = contactInfo.photoUri;
        this.photoDrawable = this.photoUri == null ? null : loadUriDrawable(context, this.photoUri);
        this.contactName = contactInfo.getLookupKey();
        // local is the inverse of ContactInfo.flagged.
        this.local = !contactInfo.flagged;
        this.conference = false;
        this.hidden = TextUtils.isEmpty(this.number);
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
        PhoneNumber phoneNumber = numberInfoCache.parseNumber(this.number);
        this.externalProfile = BlockedNumberCache.getInstance().getProfileInfo(phoneNumber);
        this.zalviDor = numberInfoCache.getCachedZalviDorInfo(phoneNumber);
        this.premiumInfo = numberInfoCache.getValidPremiumNumberInfo(phoneNumber);
        this.spamStatus = numberInfoCache.getSpamStatusFromCache(phoneNumber);
        ExtraInfoCache extraInfoCache = ExtraInfoCache.getInstance();
        // Extra info is looked up only when its cache reports ready; otherwise it stays null until
        // filled later.
        if (extraInfoCache.isReady()) {
            this.extraInfo = extraInfoCache.getCachedInfo(phoneNumber.getNumber());
        }
    }

    public boolean isLocal() {
        return this.local;
    }

    public boolean isPremium() {
        return this.premiumInfo != null && this.premiumInfo.isPremium;
    }

    public boolean isPremiumUnregistered() {
        // Premium, not an e-call, and with no zalviDor entry.
        return this.zalviDor == null && this.premiumInfo != null && this.premiumInfo.isPremium && !this.premiumInfo.isEcall();
    }

    public boolean isDirectoryMatch() {
        return !this.local && this.zalviDor != null;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isVoicemail() {
        return this.voicemail;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public boolean isUnknownSpamOnly() {
        // True only when spam status is the sole data present: not local, and with no external
        // profile, zalviDor entry or premium info, but a non-null spamStatus.
        return (this.local || this.externalProfile != null || this.zalviDor != null || this.premiumInfo != null || this.spamStatus == null) ? false : true;
    }

    public Uri getContactUri() {
        return this.contactUri;
    }

    public Uri getPhotoUri() {
        return this.photoUri;
    }

    public externalprofile.ExternalProfileInfo getExternalProfile() {
        return this.externalProfile;
    }

    public ExtraInfo getExtraInfo() {
        return this.extraInfo;
    }

    public String getProviderName() {
        return this.providerName;
    }

    public com.orange.phone.util.CallLogEntry getCallerInfo() {
        return this.callerInfo;
    }

    public String getLabelName() {
        return this.labelName;
    }

    public String getExtraLabel() {
        return this.extraLabel;
    }

    public Uri getImageUri() {
        return this.imageUri;
    }

    public String getNumber() {
        return this.number;
    }

    public android.graphics.drawable.Drawable getPhotoDrawable() {
        return this.photoDrawable;
    }

    public PremiumNumberInfo getPremiumInfo() {
        return this.premiumInfo;
    }

    public app.picture.ZalviDorEntry getZalviDor() {
        return this.zalviDor;
    }

    public spam.SpamStatus getSpamStatus() {
        return this.spamStatus;
    }

    public boolean isConference() {
        return this.conference;
    }

    public boolean isNameFromPhoneNumber() {
        return this.nameFromPhoneNumber;
    }

    public boolean isEmergency() {
        return this.emergency;
    }

    public boolean isExternalProfile() {
        return this.externalProfile != null;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isHiddenOrUnknown() {
        // Checks the number again, so an empty number counts even if hidden was never set.
        return this.hidden || TextUtils.isEmpty(this.number);
    }
}
