package com.orange.phone.calllog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import app.picture.PictureLoader;
import app.picture.ZalviDorEntry;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import com.orange.phone.R;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.database.BlockedHelper.BlockedCause;
import com.orange.phone.extra.ExtraInfo;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.ContactPhotoLoader;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.PhoneNumberHelper;

import externalprofile.ExternalProfileInfo;

import spam.SpamDisplay;
import spam.SpamStatus;

import java.util.Arrays;

/**
 * The details of a phone call that can be or is shown in the call log.
 */
public class PhoneCallDetails {

    /**
     * The phone number as the user entered it.
     */
    public CharSequence number;
    /**
     * How the number is presented to the user (e.g. restricted).
     */
    public int numberPresentation;
    /**
     * The formatted number.
     */
    public CharSequence formattedNumber;
    /**
     * The number to display.
     */
    public String displayNumber;
    /**
     * The country iso code related to the number.
     */
    public String countryIsoCode;
    /**
     * The geocode of the number.
     */
    public String geocode;
    /**
     * The type of phone call (e.g. incoming / missed / rejected ...)
     */
    public int[] callTypes;
    /**
     * The date of the call, in milliseconds since the epoch.
     */
    public long date;
    /**
     * The duration of the call.
     */
    public long duration;
    /**
     * The data used by the call.
     */
    public Long dataUsage;
    /**
     * The URI to look up the contact associated with the caller.
     */
    public Uri contactUri;
    /**
     * The name associated with the phone number, if known. Note that this may or may not
     * be a phone number that is found in the contact database.
     */
    public CharSequence name;
    /**
     * The type of phone number associated with the phone call, if known.
     */
    int numberType;
    /**
     * The label of the phone number, if known.
     */
    CharSequence numberLabel;
    /**
     * The contact information for the number.
     */
    public ContactInfo contactInfo;
    /**
     * TRUE if the contact of this call log entry is from work profile (Only usable if
     * {@link #contactUri} is from Contact Content URI.)
     */
    boolean isContactFromWorkProfile;
    /**
     * The photo id of the contact.
     */
    public long photoId;
    /**
     * The URI of the contact photo.
     */
    public Uri photoUri;
    /**
     * The transcription of the voicemail.
     */
    public String transcription;
    /**
     * The voicemail Uri
     */
    public String voicemailUri;
    private int sourceType;
    private String objectId;
    /**
     * The phone account for this call.
     */
    public PhoneAccountHandle accountHandle;
    /**
     * Label of the phone account.
     */
    public String accountHandleLabel;
    /**
     * The features of the call, stored as a bit mask.
     */
    public int features;
    /**
     * Whether the number is blocked.
     */
    public boolean isBlockedNumber;

    /**
     * Whether the reverse directory entry is verified.
     */
    public boolean isPerson;
    /**
     * Whether the reverse directory entry is a business.
     */
    public boolean isBusiness;
    public boolean isMarked;
    /**
     * {@link ExtraInfo} content associated to the number
     */
    public ExtraInfo extraInfo;
    /**
     * {@link PremiumNumberInfo} content associated to the premium number
     */
    public PremiumNumberInfo premiumNumberInfo;

    /**
     * Whether the number is the voicemail service number.
     */
    public boolean isVoicemailServiceNumber;
    /**
     * Whether the voicemail has been read.
     */
    public boolean isRead = true;
    /**
     * Caller information from an external profile.
     */
    public ExternalProfileInfo externalProfileInfo;
    /**
     * bitmap of Contact (Large)
     */
    public Bitmap largePhoto;
    /**
     * Contact avatar as drawable
     */
    public Drawable contactDrawable;
    /**
     * Contact avatar as bitmap
     */
    Bitmap photo;
    /**
     * Tells the reason why a number is blocked
     */
    public BlockedCause blockedCause;
    /**
     * Contact spam marker to display
     */
    public SpamStatus spamStatus;
    /**
     * Reverse lookup result
     */
    public ZalviDorEntry zalviDorInfo;

    /**
     * Creates a new instance of the {@link PhoneCallDetails} with the given values.
     */
    public PhoneCallDetails(CharSequence number, int numberPresentation, CharSequence formattedNumber,
                            PhoneAccountHandle accountHandle) {
        // This constructor leaves contactInfo null; it must be set before setName or loadDetails
        // run.
        this.number = number;
        this.numberPresentation = numberPresentation;
        this.formattedNumber = formattedNumber;
        this.accountHandle = accountHandle;
    }

    private boolean isDialable() {
        // number.toString() is reached only after isCallableNumber accepts the number; SIP numbers
        // skip the global number check.
        return PhoneNumberHelper.isCallableNumber(number, numberPresentation)
                && (PhoneNumberHelper.isSipNumber(number) || PhoneNumberUtils.isGlobalPhoneNumber(number.toString()));
    }

    private void setName(CharSequence name) {
        this.name = name;
        // An empty or null name leaves contactInfo untouched; a non-empty one requires contactInfo
        // to be non-null.
        if (!TextUtils.isEmpty(name)) {
            contactInfo.updateNameIsNumber(name.toString());
        }
    }

    /**
     * Returns the name of the reason for a call.
     *
     * @return The name of the reason for a call.
     */
    String getReverseName() {
        if (zalviDorInfo == null) return null;
        return zalviDorInfo.getReasonForCall();
    }

    /**
     * Returns the name of the contact to display for this phone call.
     *
     * @return The name of the contact to display for this phone call.
     */
    CharSequence getDisplayName(Context context) {

        // Sources are tried in a fixed priority: extra info name, stored name, reverse directory
        // name, premium number editor, then spam description.
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo.getDisplayName())) {
            return extraInfo.getDisplayName();
        }

        if (!TextUtils.isEmpty(name)) return name;

        CharSequence revContactName = zalviDorInfo == null ? null : zalviDorInfo.getName();

        if (!TextUtils.isEmpty(revContactName)) return revContactName;

        if (premiumNumberInfo != null && !TextUtils.isEmpty(premiumNumberInfo.editor)) return premiumNumberInfo.editor;

        if(spamStatus != null) {
          return SpamDisplay.getDescriptionText(context, spamStatus);
        }

        // Empty rather than null, so bindView falls back to the number.
        return "";
    }

    public CharSequence buildLabel(final Context context) {
        // A new binder is built per call, so its reused parts list is not shared between callers.
        return new CallLogViewBinder(context, context.getResources()).buildDisplayText(this);
    }

    /**
     * Returns the label to use for a phone call.
     *
     * @return The display name for a phone call.
     */
    public CharSequence getDisplayLabel(Resources resources) {
        final CharSequence nameToDisplay = getName();
        // Without a name the label is displayNumber alone, which may be null if it was never set.
        if (!TextUtils.isEmpty(nameToDisplay))
            return resources.getString(R.string.call_log_list_item_label_name_and_number_format,
                    nameToDisplay, displayNumber);
        return displayNumber;
    }

    public CharSequence getDisplayText() {
        final CharSequence nameToDisplay = getName();
        if (!TextUtils.isEmpty(nameToDisplay))
            return nameToDisplay;

        return displayNumber;
    }

    /**
     * Loads details associated with a phone number from the caches and the contact info.
     */
    public void loadDetails(
            Context context,
            PhoneNumber myPhoneNumber) {

        // Spam status becomes null when multiservice is off or the number is the voicemail service
        // number.
        final NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);

        //Get spam status from multiservice cache.
        spamStatus = SpamDisplay.isMultiserviceActive() && !isVoicemailServiceNumber ?
                numberInfoCache.getSpamStatusFromCache(myPhoneNumber) : null;

        boolean zalviDorIsActive = PictureLoader.isAnyZalviDorActive();
        boolean premiumNumberIsActive = MultiServiceManager.getInstance().premiumNumberService.isEnabled();

        // Check in the cache if the phone number has reverse directory information
        if (!isVoicemailServiceNumber && !TextUtils.isEmpty(number) && zalviDorIsActive) {
            // Reverse lookup needs a non-empty number and is skipped for the voicemail service
            // number.
            ZalviDorEntry reverseCacheInfo = numberInfoCache.getCachedZalviDorInfo(myPhoneNumber);
            // Only a cache hit changes isBusiness, isPerson and photo; a miss keeps the earlier
            // values.
            if (reverseCacheInfo != null) {
                isBusiness = reverseCacheInfo.isBusiness();
                isPerson = reverseCacheInfo.isVerified();
                photo = ContactPhotoLoader.loadContactBitmap(context, reverseCacheInfo);
            }
        }
        // Requires contactInfo and myPhoneNumber to be non-null. Without a lookup key the name
        // comes from the normalized number; with one, the fields are copied from contactInfo.
        if (TextUtils.isEmpty(contactInfo.getLookupKey())) {
            setName(PhoneDisplayUtils.getDisplayName(context, myPhoneNumber.getNormalizedNumber()));
        } else {
            contactUri = contactInfo.lookupUri;
            setName(contactInfo.getLookupKey());
            isContactFromWorkProfile = contactInfo.isEnterpriseContact;
            numberType = contactInfo.numberType;
            numberLabel = contactInfo.accountType;
            photoUri = contactInfo.photoUri;
            photoId = contactInfo.timestamp;
            sourceType = contactInfo.priority;
            objectId = contactInfo.displayName;
        }
        // When the premium service is off, premiumNumberInfo keeps its previous value.
        if(premiumNumberIsActive) {
            premiumNumberInfo = numberInfoCache.getValidPremiumNumberInfo(myPhoneNumber);
        }
    }

    public void updateFromNumber(Context context) {
        // The casts require number to be a String, as the String constructor guarantees; other
        // CharSequence types throw ClassCastException.
        setName(PhoneDisplayUtils.getDisplayName(context, (String) this.number));
        countryIso = PhoneDisplayUtils.getCachedNameForNumber(context, (String) this.number);
        isBusiness = PhoneDisplayUtils.isSpamNumber(context, (String) this.number);
    }

    public String countryIso;

    @Override
    public String toString() {
        // Prints countryIsoCode under the countryIso label; the countryIso field itself is not
        // included.
        return "PhoneCallDetails{" +
                "number=" + number +
                ", numberPresentation=" + numberPresentation +
                ", formattedNumber=" + formattedNumber +
                ", countryIso='" + countryIsoCode + '\'' +
                ", geocode='" + geocode + '\'' +
                ", callTypes=" + Arrays.toString(callTypes) +
                ", date=" + date +
                ", duration=" + duration +
                ", name=" + getName() +
                ", numberType=" + numberType +
                ", numberLabel=" + numberLabel +
                ", contactUri=" + contactUri +
                ", isContactFromWorkProfile=" + isContactFromWorkProfile +
                ", info=" + contactInfo +
                ", photoUri=" + photoUri +
                ", photoId=" + photoId +
                ", sourceType=" + sourceType +
                ", objectId='" + objectId + '\'' +
                ", accountHandle=" + accountHandle +
                ", accountHandleLabel=" + accountHandleLabel +
                ", features=" + features +
                ", dataUsage=" + dataUsage +
                ", transcription='" + transcription + '\'' +
                ", voicemail uri='" + voicemailUri + '\'' +
                ", displayNumber='" + displayNumber + '\'' +
                ", isVoicemailServiceNumber=" + isVoicemailServiceNumber +
                ", isBusiness=" + isBusiness +
                ", isPerson=" + isPerson +
                ", isBlockedNumber=" + isBlockedNumber +
                ", spamStatus=" + spamStatus +
                ", premiumNumberInfo=" + premiumNumberInfo +
                ", zalvidorInfo=" + zalviDorInfo +
                ", externalProfileInfo=" + externalProfileInfo +
                ", isRead=" + isRead +
                '}';
    }

    /**
     * Create a new PhoneCallDetails object from a number.
     */
    public PhoneCallDetails(String number) {
        // contactInfo is created first so that setName can update it.
        contactInfo = new ContactInfo(number);
        this.number = number;
        accountHandle = null;
    }

    /**
     * Returns the name of the contact to display for this phone call.
     *
     * @return The name of the contact to display for this phone call.
     */
    public CharSequence getName() {
        return name;
    }

    boolean isContactable() {
        // A restricted number is never contactable; otherwise a contact URI or a dialable number
        // is enough.
        return !isRestricted() && ((contactUri != null) || isDialable());
    }

    /** A voicemail that came with its transcription. */
    public boolean isTranscribable() {
        return !TextUtils.isEmpty(transcription);
    }

    public boolean hasExternalProfile() {
        return externalProfileInfo != null;
    }

    boolean isRestricted() {
        return numberPresentation == TelecomManager.PRESENTATION_RESTRICTED;
    }
}
