/*
 * Classifies a call or contact into one avatar type and carries the data the drawable factory
 * needs for it. create walks a fixed priority chain of conference, emergency, hidden, voicemail,
 * directory entry, premium info, external profile, named contact and spam. It then applies the
 * spam override and fills a missing name from the directory entry. createFromCall turns off the
 * spam and premium paths, and createForContact skips classification altogether.
 */
package app.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.picture.ZalviDorEntry;
import app.remote.multiservice.DrawableIds;

import emergencydata.EmergencyContact;

import com.orange.phone.avatar.IAvatarManager$AvatarType;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.reversedirectory.ReverseDirectoryInfo;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.NumberInfoUtils;

import spam.SpamStatus;

public class AvatarInfo implements AvatarInfoBase {
    Bitmap photo;
    IAvatarManager$AvatarType type;
    ReverseDirectoryInfo.Type reverseType;
    SpamStatus spamInfo;
    PremiumNumberInfo premiumNumberInfo;
    Bitmap logo;
    Bitmap externalPhoto;
    String name;
    String number;
    /**
     * Icon for emergency avatars and -1 for every other type, which the factory reads as no icon.
     */
    int resId;

    public static AvatarInfo create(Context context, boolean isConference, Bitmap photo, Bitmap logo, Bitmap externalPhoto, boolean isEmergency, boolean isVoicemail, ZalviDorEntry zalviDorEntry, boolean isNumberHidden, String name, String number, boolean isPremiumNumberEnabled, SpamStatus spamInfo, PremiumNumberInfo premiumNumberInfo, boolean hasExternalProfile) {
        ReverseDirectoryInfo.Type reverseType;
        int resId;
        // Starts as TYPE_UNKNOWN and keeps it when no branch matches, for example premium info
        // that is neither satellite nor eCall while premium avatars are off.
        IAvatarManager$AvatarType type = IAvatarManager$AvatarType.TYPE_UNKNOWN;
        reverseType = ReverseDirectoryInfo.Type.UNKNOWN;
        resId = -1;
        if(isConference) {
            type = IAvatarManager$AvatarType.TYPE_CONFERENCE;

        } else if(isEmergency) {
            type = IAvatarManager$AvatarType.TYPE_EMERGENCY;
            EmergencyContact emergency = EmergencyNumbers.findNumber(context, number);
            // A matched emergency contact supplies its own icon; any other emergency number gets
            // secondDrawableId.
            resId = emergency != null ? emergency.iconResId : DrawableIds.secondDrawableId;
        } else if(isNumberHidden) {
            type = IAvatarManager$AvatarType.TYPE_HIDDEN;

        } else if(isVoicemail) {
            type = IAvatarManager$AvatarType.TYPE_VOICEMAIL;

        } else if(zalviDorEntry != null) {
            // A directory entry decides by its flags: a business with its normalized category, a
            // verified person, a private number, or otherwise a business of unknown category.
            if(zalviDorEntry.isBusiness()) {
                type = IAvatarManager$AvatarType.TYPE_BUSINESS;
                reverseType = zalviDorEntry.getNormalizedType();

            } else if(zalviDorEntry.isVerified()) {
                type = IAvatarManager$AvatarType.TYPE_PERSON;

            } else {
                if(zalviDorEntry.isPrivateNumber()) {
                    type = IAvatarManager$AvatarType.TYPE_CALLER_PRESENTATION;

                } else {
                    type = IAvatarManager$AvatarType.TYPE_BUSINESS_UNKNOWN_CATEGORY;
                }
            }
        } else if(premiumNumberInfo != null) {
            if(premiumNumberInfo.isSatelliteNumber()) {
                type = IAvatarManager$AvatarType.TYPE_SATELLITE;

            } else if(premiumNumberInfo.isEcall()) {
                type = IAvatarManager$AvatarType.TYPE_M2M_ECALL_NUMBER;

            } else {
                // Premium avatars need both the caller's flag and the premium service to be
                // enabled.
                if(isPremiumNumberEnabled && MultiServiceManager.getInstance().premiumNumberService.isEnabled()){

                        type = IAvatarManager$AvatarType.TYPE_PREMIUM;
                }
            }
        } else if (hasExternalProfile) {
            type = IAvatarManager$AvatarType.TYPE_EXTERNAL_PROFILE;
        } else if (!TextUtils.isEmpty(name)) {
            type = IAvatarManager$AvatarType.TYPE_CONTACT;
        } else {
            // An unnamed number with nothing else known becomes spam only if isSpamCandidate
            // agrees.
            if(isSpamCandidate(isPremiumNumberEnabled, spamInfo)) {
                type = IAvatarManager$AvatarType.TYPE_SPAM;
            }
        }
        // Spam takes precedence over every type that carries no stronger identity
        if (type != IAvatarManager$AvatarType.TYPE_M2M_ECALL_NUMBER && type != IAvatarManager$AvatarType.TYPE_EMERGENCY && type != IAvatarManager$AvatarType.TYPE_EXTERNAL_PROFILE && type != IAvatarManager$AvatarType.TYPE_CONTACT && !NumberInfoUtils.hasDisplayNameOrPremiumInfo(zalviDorEntry, premiumNumberInfo) && isSpamCandidate(isPremiumNumberEnabled, spamInfo)) {
            type = IAvatarManager$AvatarType.TYPE_SPAM;
        }
        // The directory name is copied only after the type is fixed, so it feeds the color hash
        // and label but cannot make the entry a TYPE_CONTACT.
        if (TextUtils.isEmpty(name) && zalviDorEntry != null) {
            name = zalviDorEntry.getName();
        }
        return new AvatarInfo(type, reverseType, photo, logo, externalPhoto, name, number, resId, spamInfo, premiumNumberInfo);
    }

    public static AvatarInfo createFromCall(Context context, boolean isConference, Bitmap photo, Bitmap logo, Bitmap externalPhoto, boolean isEmergency, boolean isVoicemail, ZalviDorEntry zalviDorEntry, PremiumNumberInfo premiumNumberInfo, boolean isNumberHidden, String name, String number, boolean hasExternalProfile) {
        // With isPremiumNumberEnabled false and no spam info, calls never get TYPE_PREMIUM or
        // TYPE_SPAM.
        return create(context, isConference, photo, logo, externalPhoto, isEmergency, isVoicemail, zalviDorEntry, isNumberHidden, name, number, false, null, premiumNumberInfo, hasExternalProfile);
    }

    public static AvatarInfo createForContact(String name, String number) {
        // No photo and a fixed TYPE_CONTACT, so the factory draws the name's first letter, else
        // the number's, else the default avatar.
        return new AvatarInfo(IAvatarManager$AvatarType.TYPE_CONTACT, ReverseDirectoryInfo.Type.UNKNOWN, null, null, null, name, number, -1, null, null);
    }

    /**
     * True only when the caller allows it, the antispam service exists and is enabled, and
     * spamInfo is non-null with isSpam set.
     */
    private static boolean isSpamCandidate(boolean isPremiumNumberEnabled, SpamStatus spamInfo) {
        if(isPremiumNumberEnabled){
            AbstractServiceConfig antispam = MultiServiceManager.getInstance().antispamService;

            if(antispam != null && antispam.isEnabled() && spamInfo != null && spamInfo.isSpam) {
                return true;
            }
        }
        return false;
    }

    private AvatarInfo(IAvatarManager$AvatarType type, ReverseDirectoryInfo.Type reverseType, Bitmap photo, Bitmap logo, Bitmap externalPhoto, String name, String number, int resId, SpamStatus spamInfo, PremiumNumberInfo premiumNumberInfo) {
        this.type = type;
        this.reverseType = reverseType;
        this.photo = photo;
        this.logo = logo;
        this.externalPhoto = externalPhoto;
        this.name = name;
        this.number = number;
        this.resId = resId;
        this.spamInfo = spamInfo;
        this.premiumNumberInfo = premiumNumberInfo;
    }

    public String toString() {
        return "AvatarInfo{Type=" + this.type + ", ReverseType=" + this.reverseType + ", Name='" + this.name + '\'' + ", Number='" + this.number + '\'' + ", SpamStatus=" + this.spamInfo + ", PremiumNumberInfo=" + this.premiumNumberInfo + '}';
    }
}
