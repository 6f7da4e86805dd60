/*
 * Holds the pricing and classification of a special number and travels between components as a
 * Parcelable. The JSON constructor reads the string fields, the per-minute slices and the
 * fixed-fee slices. It normalizes each slice/price pair so that both arrays are present with equal
 * lengths or both are null, and then derives isPremium and isForFrance from the parsed fields.
 * writeToParcel and the Parcel constructor must keep the same field order, and they carry the
 * derived flags as stored rather than recomputing them. The static string checks on category, type
 * and tariffColor back the instance checks used by PremiumNumberHelper and the screens.
 */
package com.orange.phone.premiumnumber;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON information related to a premium or special number.
 */
public class PremiumNumberInfo implements Parcelable {
    private static final String TAG = PremiumNumberInfo.class.getSimpleName();

    public String tariff;
    public String editor;
    public String category;
    public String tariffColor;
    public String type;
    /**
     * Cumulative upper bounds in seconds for per-minute price steps, paired index by index with
     * pricesPerMin.
     */
    public int[] slicesPerMin;
    public double[] pricesPerMin;
    /**
     * Upper bounds in seconds for fixed fees, paired index by index with pricesForFixedFee;
     * formatPrice charges the first bound that covers the call.
     */
    public int[] slicesForFixedFee;
    public double[] pricesForFixedFee;
    public boolean isPremium;
    /**
     * A nonzero value switches formatPrice to per-increment billing with pricesPerMin[0].
     */
    public int incrementCost = 0; // In seconds
    public String currency;
    public double operatorCallCharged = 0d;
    /**
     * Defaults to true for the no-argument constructor; the JSON constructor overwrites it from
     * tariffColor.
     */
    public boolean isForFrance = true;
    public boolean isSpecial;
    /**
     * Not part of equals, hashCode or the Parcel, so an unparceled copy gets a new timestamp.
     */
    public long creationTime = System.currentTimeMillis();

    public PremiumNumberInfo() {
    }

    /**
     * Afterwards both arrays are null, or both are non-null with equal lengths. The first two
     * checks must come first so that the length comparison never reads a null pricesForFixedFee.
     */
    private void normalizeFixedFee() {
        if (slicesForFixedFee == null) {
            pricesForFixedFee = null;
        }

        if (pricesForFixedFee == null) {
            slicesForFixedFee = null;
        }

        if (slicesForFixedFee != null && (slicesForFixedFee.length != pricesForFixedFee.length)) {
            slicesForFixedFee = null;
            pricesForFixedFee = null;
        }
    }

    /**
     * Gives slicesPerMin and pricesPerMin the same pairing rule that formatPrice's index-by-index
     * loop depends on.
     */
    private void normalizeSlices() {
        if (slicesPerMin == null) {
            pricesPerMin = null;
        }

        if (pricesPerMin == null) {
            slicesPerMin = null;
        }

        if (slicesPerMin != null && (slicesPerMin.length != pricesPerMin.length)) {
            slicesPerMin = null;
            pricesPerMin = null;
        }
    }

    private double[] parseDoubles(final JSONArray array) {
        if (array == null) {
            return null;
        }
        final int size = array.length();
        final double[] res = new double[size];
        for (int i = 0; i < size; i++) {
            // org.json optDouble yields NaN for an entry that is not a number; the constructor
            // checks the first price for NaN.
            res[i] = array.optDouble(i);
        }
        return res;
    }

    private int[] parseInts(final JSONArray array) {
        if (array == null) {
            return null;
        }
        final int size = array.length();
        final int[] res = new int[size];
        for (int i = 0; i < size; i++) {
            // optInt yields 0 for an entry that is not a number, so a bad bound becomes 0 seconds.
            res[i] = array.optInt(i);
        }
        return res;
    }

    public boolean isExtraCost() {
        // Matches either extra-cost category, ignoring case.
        return !TextUtils.isEmpty(category) && ("extraCost".equalsIgnoreCase(category)
                || "possibleExtraCost".equalsIgnoreCase(category));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PremiumNumberInfo)) return false;
        PremiumNumberInfo premiumNumberInfo = (PremiumNumberInfo) o;

        // Compares every field except creationTime; arrays are compared by content and doubles
        // with Double.compare.
        if ((isSpecial != premiumNumberInfo.isSpecial) || isPremium != premiumNumberInfo.isPremium || incrementCost != premiumNumberInfo.incrementCost
                || Double.compare(premiumNumberInfo.operatorCallCharged, operatorCallCharged) != 0 || isForFrance != premiumNumberInfo.isForFrance ||
                !Objects.equals(tariff, premiumNumberInfo.tariff) || !Objects.equals(editor, premiumNumberInfo.editor) || !Objects.equals(category,
                premiumNumberInfo.category) || !Objects.equals(tariffColor, premiumNumberInfo.tariffColor) || !Objects
                .equals(type, premiumNumberInfo.type) || !Arrays.equals(
                slicesPerMin, premiumNumberInfo.slicesPerMin) || !Arrays.equals(pricesPerMin,
                premiumNumberInfo.pricesPerMin) || !Arrays.equals(
                slicesForFixedFee, premiumNumberInfo.slicesForFixedFee) || !Arrays.equals(
                pricesForFixedFee, premiumNumberInfo.pricesForFixedFee)) {
            return false;
        }

        return Objects.equals(currency, premiumNumberInfo.currency);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, so equal infos get equal hashes.
        int result = Objects.hash(isSpecial, isPremium, tariff, editor, category, tariffColor,
                type, incrementCost, operatorCallCharged, isForFrance, currency);
        result = 31 * result + Arrays.hashCode(slicesPerMin);
        result = 31 * result + Arrays.hashCode(pricesPerMin);
        result = 31 * result + Arrays.hashCode(slicesForFixedFee);
        result = 31 * result + Arrays.hashCode(pricesForFixedFee);
        return result;
    }

    public String toString() {
        return String.format(Locale.getDefault(), "Premium number:\n tariff= %s\n editor= %s\n category=" + " %s\n" + " color= %s\n type= %s\n operatorCallCharged= %.2f\n is for France= %s\n is premium= %s\n currency= %s\n slices per min= %s\n prices per min= %s\n " + "slices for fixed fee= %s\n prices for fixed fee= %s\n increment cost= %s\n",
                tariff, editor, category, tariffColor, type, operatorCallCharged, isForFrance,
                isPremium, currency, Arrays.toString(slicesPerMin), Arrays.toString(
                        pricesPerMin), Arrays.toString(slicesForFixedFee), Arrays.toString(
                        pricesForFixedFee), incrementCost);
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(tariff);
        out.writeString(editor);
        out.writeString(category);
        out.writeString(tariffColor);
        out.writeString(type);
        out.writeDouble(operatorCallCharged);
        out.writeInt(isForFrance ? 1 : 0);
        out.writeInt(isPremium ? 1 : 0);
        out.writeString(currency);
        out.writeInt(incrementCost);

        // First write slices per min
        if ((slicesPerMin == null) || (pricesPerMin == null)) {
            out.writeInt(0);
        } else {
            out.writeInt(slicesPerMin.length);
            out.writeIntArray(slicesPerMin);
            out.writeDoubleArray(pricesPerMin);
        }

        // Then slices for fixed fee
        if ((slicesForFixedFee == null) || (pricesForFixedFee == null)) {
            out.writeInt(0);
        } else {
            out.writeInt(slicesForFixedFee.length);
            out.writeIntArray(slicesForFixedFee);
            out.writeDoubleArray(pricesForFixedFee);
        }
    }

    /**
     * org.json optString returns an empty string for a missing key, so the string fields end up
     * empty rather than null.
     */
    public PremiumNumberInfo(final JSONObject json) {
        tariff = json.optString("tariff");
        editor = json.optString("editor");
        category = json.optString("category");
        tariffColor = json.optString("tariffColor");
        type = json.optString("type");
        incrementCost = json.optInt("incrementCost");

        // getJSONObject and getJSONArray throw when a key is missing. The catch still normalizes,
        // which clears a half-parsed pair, for example slices read but "price" absent.
        try {
            final JSONObject servicePriceObject = json.getJSONObject("servicePrice");
            slicesPerMin = parseInts(servicePriceObject.getJSONArray("slice"));
            pricesPerMin = parseDoubles(servicePriceObject.getJSONArray("price"));
            // An empty price list, or a first price that is not a number, clears the slices.
            // normalizeSlices then clears the prices too.
            if ((pricesPerMin != null) && ((pricesPerMin.length == 0) || Double.isNaN(
                    pricesPerMin[0]))) {
                slicesPerMin = null;
            }
            normalizeSlices();
        } catch (final JSONException ignore) {
            normalizeSlices();
        }

        try {
            // The fixed-fee object is read under the key "serviceFixedfee", with the same clearing
            // rules as the per-minute pair.
            final JSONObject serviceFixedFeeObject = json.getJSONObject("serviceFixedfee");
            slicesForFixedFee = parseInts(serviceFixedFeeObject.getJSONArray("slice"));
            pricesForFixedFee = parseDoubles(serviceFixedFeeObject.getJSONArray("price"));
            if ((pricesForFixedFee != null) && ((pricesForFixedFee.length == 0) || Double.isNaN(
                    pricesForFixedFee[0]))) {
                slicesForFixedFee = null;
            }
            normalizeFixedFee();
        } catch (final JSONException ignore) {
            normalizeFixedFee();
        }

        // optDouble yields NaN when the key is missing.
        operatorCallCharged = json.optDouble("operatorCallCharged");

        // Runs after the arrays are set, but it reads only tariff and category. Any non-empty
        // tariff, an ecall m2m category or an extra-cost category makes the number premium.
        isPremium = hasTariff() || isEcall() || isExtraCost();
        // Replaces the default true: only a grey, green or raspberry tariffColor keeps a number
        // for France.
        isForFrance = isGreyOrGreen() || isRaspberryTariff();

        try {
            // getString throws when "currency" is missing, which leads to the fallback.
            currency = json.getString("currency");
        } catch (final JSONException e) {
            currency = "\u20ac"; // euro
        }

        toString();
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A length of 0 leaves both
     * arrays of a pair null; otherwise the arrays are allocated at the written length before they
     * are filled.
     */
    PremiumNumberInfo(Parcel in) {
        tariff = in.readString();
        editor = in.readString();
        category = in.readString();
        tariffColor = in.readString();
        type = in.readString();
        operatorCallCharged = in.readDouble();
        isForFrance = (in.readInt() == 1);
        isPremium = (in.readInt() == 1);
        currency = in.readString();
        incrementCost = in.readInt();

        // First read slices/prices per min
        int slicesLength = in.readInt();
        if (slicesLength > 0) {
            slicesPerMin = new int[slicesLength];
            pricesPerMin = new double[slicesLength];
            in.readIntArray(slicesPerMin);
            in.readDoubleArray(pricesPerMin);
        }

        // Then slices/prices for fixed fee
        slicesLength = in.readInt();
        if (slicesLength > 0) {
            slicesForFixedFee = new int[slicesLength];
            pricesForFixedFee = new double[slicesLength];
            in.readIntArray(slicesForFixedFee);
            in.readDoubleArray(pricesForFixedFee);
        }
    }

    /**
     * The color checks are exact and case-sensitive, while the category and type checks below
     * ignore case.
     */
    public static boolean isGrey(String tariffColor) {
        return "grey".equals(tariffColor);
    }

    public static boolean isGreen(String tariffColor) {
        return "green".equals(tariffColor);
    }

    public static boolean isEcallM2m(String category) {
        return !TextUtils.isEmpty(category) && "ecall m2m number".equalsIgnoreCase(category);
    }

    public static boolean isRaspberry(String tariffColor) {
        return "raspberry".equals(tariffColor);
    }

    public static boolean isSatellite(String type) {
        return !TextUtils.isEmpty(type) && "satellite".equalsIgnoreCase(type);
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Android's Parcelable mechanism reads this static CREATOR field to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator CREATOR = new AccountChecker();

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isGreyOrGreen() {
        return isGreyTariff() || isGreenTariff();
    }

    public boolean isGreyTariff() {
        return isGrey(tariffColor);
    }

    public boolean isGreenTariff() {
        return isGreen(tariffColor);
    }

    boolean hasSlicedPricing() {
        // slicesPerMin is not required here; the sliced branch of formatPrice uses only
        // pricesPerMin[0].
        return (incrementCost != 0) && pricesPerMin != null && pricesPerMin.length != 0;
    }

    public boolean isEcall() {
        return isEcallM2m(category);
    }

    public boolean isRaspberryTariff() {
        return isRaspberry(tariffColor);
    }

    public boolean hasTariff() {
        return !TextUtils.isEmpty(tariff);
    }

    public boolean isSatelliteNumber() {
        return isSatellite(type);
    }

    /**
     * A company's own number, told by its category.
     */
    public boolean isCorporate() {
        return "corporate".equalsIgnoreCase(category);
    }

    /**
     * A number whose calls the called party pays for, told by its category.
     */
    public boolean isReverseCharged() {
        return "reverseCharged".equalsIgnoreCase(category);
    }
}
