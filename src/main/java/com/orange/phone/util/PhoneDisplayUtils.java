/*
 * Turns phone numbers into display text through formatting, a left-to-right mark for bidirectional
 * layouts, and a clipboard copy. It also resolves a caller name and flags from several lookup
 * caches. Each lookup parses the raw number once with NumberInfoCache and reads only cached
 * results, and the ZalviDor cache is consulted only when PictureLoader reports one active.
 */
package com.orange.phone.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.orange.phone.extra.ExtraInfo;
import com.orange.phone.premiumnumber.PremiumNumberHelper;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import externalprofile.ExternalProfileInfo;
import app.extra.ExtraInfoCache;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.picture.PictureLoader;
import app.picture.ZalviDorEntry;
import phonenumber.PhoneNumberFormatter;

public final class PhoneDisplayUtils {

    /**
     * Failures are swallowed, so a copy that cannot be made leaves the clipboard unchanged without
     * any notice.
     */
    public static void copyToClipboard(final Context context, final String copiedPhoneNumber) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", copiedPhoneNumber);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
        } catch (RuntimeException e) {
            // Nothing to do
        }
    }

    /**
     * Country-aware formatting is tried first, and when it yields null the raw number goes to the
     * display formatter instead.
     */
    public static String formatPhoneNumberForDisplay(final String phoneNumber, final String countryIso) {
        String formattedPhoneNumber = PhoneNumberUtils.formatNumber(phoneNumber, countryIso);
        return PhoneNumberFormatter.formatForDisplay(formattedPhoneNumber != null ? formattedPhoneNumber : phoneNumber);
    }

    public static String getCachedNameForNumber(final Context context, final String number) {
        String result = null;
        if (PictureLoader.isAnyZalviDorActive()) {
            final NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
            PhoneNumber phoneNumberObj = numberInfoCache.parseNumber(number);
            final ZalviDorEntry cachedZalviDorInfo = numberInfoCache.getCachedZalviDorInfo(phoneNumberObj);
            if (cachedZalviDorInfo != null) {
                result = cachedZalviDorInfo.getAddress();
            }
        }
        return result;
    }

    /**
     * Sources are tried in a fixed priority and the first non-empty name wins: extra info,
     * external profile, the ZalviDor cache, then the premium number editor. Returns null when no
     * source supplies anything, but returns an empty string when the external profile gave one and
     * the later sources found nothing.
     */
    public static String getDisplayName(final Context context, String number) {
        String name = null;

        final NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);

        // Parsed once here and reused as the key for every cache below.
        PhoneNumber phoneNumber = numberInfoCache.parseNumber(number);

        // 1. Extra info
        if (ExtraInfoCache.getInstance().isReady()) {
            // Skipped while the extra info cache reports not ready, so early calls fall through to
            // the other sources.
            ExtraInfo extraInfo = ExtraInfoCache.getInstance().getCachedInfo(phoneNumber.getNumber());
            if (extraInfo != null && !TextUtils.isEmpty(extraInfo.getDisplayName())) {
                name = extraInfo.getDisplayName();
            }
        }

        // 2. External profile info
        if (TextUtils.isEmpty(name)) {
            ExternalProfileInfo profileInfo = BlockedNumberCache.getInstance().getProfileInfo(phoneNumber);
            if (profileInfo!= null) {
                // Because the checks below use TextUtils.isEmpty, a null or empty name from here
                // still lets the next sources run.
                name = profileInfo.getName();
            }
        }

        // 3. Reverse directory
        if (TextUtils.isEmpty(name) && PictureLoader.isAnyZalviDorActive()) {
            final ZalviDorEntry cachedZalviDorInfo = numberInfoCache.getCachedZalviDorInfo(phoneNumber);
            if (cachedZalviDorInfo != null) {
                name = cachedZalviDorInfo.getName();
            }
        }

        // 4. Premium number info
        if (TextUtils.isEmpty(name) && PremiumNumberHelper.isPremiumServiceEnabled()) {
            // Only premium info that the cache treats as valid is used, and its editor text
            // becomes the name.
            final PremiumNumberInfo premiumNotification = numberInfoCache.getValidPremiumNumberInfo(phoneNumber);
            if (premiumNotification != null
                    && !TextUtils.isEmpty(premiumNotification.editor)) {
                name = premiumNotification.editor;
            }
        }

        return name;
    }

    public static boolean isSpamNumber(Context mContext, String phoneNumber) {
        boolean rc = false;

        // Returns false whenever no ZalviDor source is active or no cached entry exists for the
        // number.
        if (PictureLoader.isAnyZalviDorActive()) {
            final NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(mContext);
            PhoneNumber phoneNumberObj = numberInfoCache.parseNumber(phoneNumber);
            final ZalviDorEntry cachedZalviDorInfo = numberInfoCache.getCachedZalviDorInfo(phoneNumberObj);
            if (cachedZalviDorInfo != null) {
                rc = cachedZalviDorInfo.isBusiness();
            }
        }

        return rc;
    }

    /**
     * A null number throws, since concat is called with it.
     */
    public static String wrapWithLtrMark(final String phoneNumber) {
        // prefix the phone number with a LEFT-TO-RIGHT (LTR) Mark
        // so that the number is displayed from left to right
        return "\u200E".concat(phoneNumber);
    }

    public static String formatDisplayText(final String text) {
        return PhoneNumberFormatter.formatForDisplay(text);
    }

    public static boolean canUsePhoneFeatures(final Context context) {
        return SubscriptionUtils.isAirplaneModeOn(context) && !NetworkUtils.isNetworkConnected(context);
    }
}
