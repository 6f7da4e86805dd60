/*
 * Maps a PremiumNumberInfo to display values, an analytics tag and a running call price, and
 * reports whether the premium number service is enabled. The display getters share one pattern:
 * they start from a default value and replace it only when isForFrance is set and tariffColor is
 * raspberry, grey or green, checked in that order. formatPrice turns an elapsed time in
 * milliseconds into a two-decimal price string with the info's currency suffix. It uses either
 * per-increment pricing or stepped per-minute slices plus a fixed fee. The three service checks
 * all end at the premium number service config held by MultiServiceManager.
 */
package com.orange.phone.premiumnumber;

import android.text.TextUtils;

import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;

import java.util.Locale;

public final class PremiumNumberHelper {

    /**
     * Numbers outside France keep the default, and so do French numbers whose color is none of the
     * three; the color checks are exact, case-sensitive matches on tariffColor.
     */
    public static int getBackgroundRes(PremiumNumberInfo premiumNumberInfo) {
        int backgroundRes = 2131231084;

        if (premiumNumberInfo.isForFrance) {
            if (premiumNumberInfo.isRaspberryTariff()) {
                backgroundRes = 2131231087;
            } else if (premiumNumberInfo.isGreyTariff()) {
                backgroundRes = 2131231086;
            } else if (premiumNumberInfo.isGreenTariff()) {
                backgroundRes = 2131231085;
            }
        }
        return backgroundRes;
    }

    /**
     * Follows the same branches as getBackgroundRes; SVAInfoActivity and
     * PremiumNumberInformationView pass the result to getColor and setBackgroundResource.
     */
    static int getColorRes(PremiumNumberInfo premiumNumberInfo) {
        int colorRes = 2131099708;
        if (premiumNumberInfo.isForFrance) {
            if (premiumNumberInfo.isRaspberryTariff()) {
                colorRes = 2131099698;
            } else if (premiumNumberInfo.isGreyTariff()) {
                colorRes = 2131099699;
            } else if (premiumNumberInfo.isGreenTariff()) {
                colorRes = 2131099697;
            }
        }
        return colorRes;
    }

    public static int getTariffDrawableRes(PremiumNumberInfo premiumNumberInfo) {
        int drawableRes = 2131231054;

        // Satellite is checked before isForFrance, so a satellite number gets its own value even
        // when it is flagged for France.
        if (premiumNumberInfo.isSatelliteNumber()) {
            drawableRes = 2131231055;
        } else if (premiumNumberInfo.isForFrance) {
            if (premiumNumberInfo.isRaspberryTariff()) {
                drawableRes = 2131231059;
            } else if (premiumNumberInfo.isGreyTariff()) {
                drawableRes = 2131231058;
            } else if (premiumNumberInfo.isGreenTariff()) {
                drawableRes = 2131231057;
            }
        }
        return drawableRes;
    }

    /**
     * Slice bounds are multiplied by 1000 and per-minute prices are divided by 60000, so
     * elapsedTime is in milliseconds. The decimal separator follows the default locale.
     */
    public static String formatPrice(PremiumNumberInfo premiumNumberInfo, long elapsedTime) {
        final double computedPrice;

        // A zero or negative time gives 0.00 before any fixed fee is looked at.
        if (elapsedTime <= 0) {
            return String.format(Locale.getDefault(), "%.2f%s", 0d, premiumNumberInfo.getCurrency());
        }

        // hasSlicedPricing requires a nonzero incrementCost and a non-empty pricesPerMin, so index
        // 0 exists; only that first price is used and slicesPerMin is ignored.
        if (premiumNumberInfo.hasSlicedPricing()) {
            computedPrice = computeSliceCost(elapsedTime, premiumNumberInfo.incrementCost, premiumNumberInfo.pricesPerMin[0]);
        } else {
            // Stepped pricing: slicesPerMin holds cumulative upper bounds in seconds, and the time
            // inside each slice is billed at that slice's per-minute price. Example: slices {60,
            // 300}, prices {0.5, 0.2}, elapsed 120000 ms gives 60000 ms at 0.5 = 0.50 plus (120000
            // − 60000) ms at 0.2 = 0.20, total 0.70, then the loop stops because 120000 ≤ 300000.
            double price = 0d;

            // Compute minutes tariffs
            if (premiumNumberInfo.slicesPerMin != null) {
                // Reads pricesPerMin at the same index, which relies on both arrays having equal
                // length; the JSON constructor's normalizeSlices and the Parcel constructor both
                // produce equal lengths.
                for (int i = 0; i < premiumNumberInfo.slicesPerMin.length; ++i) {
                    double partialPrice;
                    if (i == 0) {
                        final double timeUnderSlice = Math.min(elapsedTime, premiumNumberInfo.slicesPerMin[i] * 1000L);
                        partialPrice = timeUnderSlice * premiumNumberInfo.pricesPerMin[i] / (60 * 1000d);
                    } else {
                        final double prevSliceDuration = premiumNumberInfo.slicesPerMin[i - 1] * 1000L;
                        final double currentTimeSlice = (Math.min(elapsedTime, premiumNumberInfo.slicesPerMin[i] * 1000L) - prevSliceDuration);
                        partialPrice = currentTimeSlice * premiumNumberInfo.pricesPerMin[i] / (60 * 1000d);
                    }
                    price += partialPrice;
                    // If the call duration didn't surpass this tariff slice duration then stop now to avoid adding a higher tariff applied to a longer call time
                    if (elapsedTime <= (premiumNumberInfo.slicesPerMin[i] * 1000L)) {
                        break;
                    }
                }
            }

            // Compute instant tariffs
            if (premiumNumberInfo.slicesForFixedFee != null) {
                // Adds only the price of the first slice whose bound in seconds covers the call.
                // Example: slices {30, 120}, prices {0.8, 1.5}, 45000 ms skips 30 and adds 1.5. A
                // call longer than every bound adds no fixed fee.
                for (int i = 0; i < premiumNumberInfo.slicesForFixedFee.length; ++i) {
                    if (elapsedTime <= (premiumNumberInfo.slicesForFixedFee[i] * 1000L)) {
                        price += premiumNumberInfo.pricesForFixedFee[i];
                        break;
                    }
                }
            }

            computedPrice = price;
        }
        return String.format(Locale.getDefault(), "%.2f%s", computedPrice, premiumNumberInfo.getCurrency());
    }

    /**
     * Counts the increments started, including the current one: integer division plus one.
     * Example: increment 60 s, price 0.3, 125000 ms gives 125000 / 60000 = 2, plus 1 = 3, so 0.90.
     * Exactly 120000 ms also gives 3. A zero sliceDuration cannot reach here through formatPrice,
     * because hasSlicedPricing rejects incrementCost 0.
     */
    private static double computeSliceCost(long elapsedTime, int sliceDuration, double slicePrice) {
        int timeInSlice = ((int) elapsedTime) / (sliceDuration * 1000) + 1;
        return slicePrice * timeInSlice;
    }

    /**
     * Checked in order: satellite, then extra cost, then non-France, then the three colors. A
     * French number with an unknown color falls through to the same blue tag as a non-French one.
     */
    static EventTag getEventTag(PremiumNumberInfo premiumNumberInfo) {
        if (premiumNumberInfo.isSatelliteNumber()) {
            return CoreEventTag.SATELLITE_NUMBER;
        } else if (premiumNumberInfo.isExtraCost()) {
            // Only an "extraCost" category (case-insensitive) gets the unknown-extra-cost tag;
            // "possibleExtraCost" gets the possible variant.
            return "extraCost".equalsIgnoreCase(premiumNumberInfo.category) ?
                    CoreEventTag.PREMIUM_NUMBER_UNKNOWN_EXTRA_COST :
                    CoreEventTag.PREMIUM_NUMBER_UNKNOWN_POSSIBLE_EXTRA_COST;
        } else if (!premiumNumberInfo.isForFrance) {
            return CoreEventTag.PREMIUM_NUMBER_BLUE;
        } else if (premiumNumberInfo.isRaspberryTariff()) {
            return CoreEventTag.PREMIUM_NUMBER_PURPLE;
        } else if (premiumNumberInfo.isGreyTariff()) {
            return CoreEventTag.PREMIUM_NUMBER_GREY;
        } else if (premiumNumberInfo.isGreenTariff()) {
            return CoreEventTag.PREMIUM_NUMBER_GREEN;
        }
        return CoreEventTag.PREMIUM_NUMBER_BLUE;
    }


    /**
     * Check if the premium number service is configured and enabled.
     */
    public static boolean isPremiumServiceEnabled() {
        final AbstractServiceConfig serviceConfig = MultiServiceManager.getInstance().premiumNumberService;
        // A missing config counts as disabled.
        return (serviceConfig != null) && serviceConfig.isEnabled();
    }

    /**
     * Null-safe. It needs a non-empty tariff string and rejects satellite and extra-cost numbers.
     * A raspberry color is then enough on its own; otherwise at least one complete slice/price
     * pair must be present.
     */
    public static boolean hasPricing(PremiumNumberInfo premiumNumberInfo) {
        return premiumNumberInfo != null
                && !TextUtils.isEmpty(premiumNumberInfo.tariff)
                && !premiumNumberInfo.isSatelliteNumber()
                && !premiumNumberInfo.isExtraCost()
                && (premiumNumberInfo.isRaspberryTariff()
                || (
                premiumNumberInfo.slicesPerMin != null
                        && premiumNumberInfo.pricesPerMin != null
        )
                || (
                premiumNumberInfo.slicesForFixedFee != null
                        && premiumNumberInfo.pricesForFixedFee != null
        )
        );
    }

    public static int getExtraCostTextRes(PremiumNumberInfo premiumNumberInfo) {
        // Any category other than "extraCost", including "possibleExtraCost", gets the second
        // value; PremiumNumberInfoActivity shows this text for extra-cost numbers.
        return "extraCost".equalsIgnoreCase(premiumNumberInfo.category) ?
                2131887433 : 2131887435;
    }

    /**
     * Delegates through isPremiumServiceAvailable to isPremiumServiceEnabled, so all three service
     * checks return the same answer.
     */
    public static boolean isPremiumServiceActive() {
        return isPremiumServiceAvailable();
    }

    public static boolean isPremiumServiceAvailable() {
        return isPremiumServiceEnabled();
    }

}
