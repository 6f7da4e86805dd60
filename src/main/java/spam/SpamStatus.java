/*
 * Holds the spam verdict and report counters for one phone number. A status is built from a given
 * offline type, from the top spam list preferences for a number, or from a server JSON body.
 * getSpamType folds the flags and mainSpamType into one SpamTypeEnum. equals and hashCode cover
 * the counters, flags, type name and update time, but not offLineStatus or spamTypesRepartition.
 * Ordering puts the most recently updated status first.
 */
package spam;

import android.content.Context;
import android.text.TextUtils;

import app.remote.multiservice.PhoneNumber;

import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.spam.topspamlist.TopSpamListPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpamStatus implements Comparable {
    public boolean isSpam;
    public long lastUpdateTime;
    /**
     * Report counters. The JSON constructor turns a -1 in any of the last three into 0, and
     * getTotalCount sums only positive, positive33700 and negative.
     */
    public int positive, positive33700, positiveTopAppelant, positiveStopsecret;
    public int negative;
    public String mainSpamType;
    public List<SpamCategory> spamTypesRepartition;
    public boolean userChoice;
    public boolean error;
    /**
     * Null after the JSON constructor, and null after the preferences lookup when the number is
     * not found there; hasOfflineStatus reports which case holds.
     */
    public final SpamTypeEnum offLineStatus;
    public boolean noData;

    private static final String TAG = SpamServerClient.class.getSimpleName();

    /**
     * type must be non-null, since its isSpam and name are read at once; the counters stay zero
     * and the flags false.
     */
    public SpamStatus(SpamTypeEnum type, long lastUpdateTime) {
        offLineStatus = type;
        this.lastUpdateTime = lastUpdateTime;
        isSpam = type.isSpam();
        mainSpamType = type.name();
    }

    public SpamStatus(Context context, PhoneNumber phoneNumber) {
        TopSpamListPreferences preferences = TopSpamListPreferences.getInstance();
        // The lookup may give null; then the status is not spam, is stamped with the current time,
        // and is named after UNKNOWN.
        offLineStatus = preferences.getSpamType(context, phoneNumber);
        if (offLineStatus != null) {
            isSpam = offLineStatus.isSpam();
            lastUpdateTime = preferences.getLastUpdateTime();
            mainSpamType = offLineStatus.name();
        } else {
            isSpam = false;
            lastUpdateTime = System.currentTimeMillis();
            mainSpamType = SpamTypeEnum.UNKNOWN.toString();
        }
    }

    /**
     * Flags are checked in a fixed priority, so a status with both noData and error set gives
     * NO_DATA. With isSpam false, userChoice true and mainSpamType "SCAM", the last branch gives
     * SCAM; any name fromTypeName does not match gives UNKNOWN.
     */
    public SpamTypeEnum getSpamType() {
        if (noData) {
            return SpamTypeEnum.NO_DATA;
        } else if (error) {
            return SpamTypeEnum.ERROR;
        } else if (!isSpam && !userChoice) {
            return SpamTypeEnum.UNKNOWN;
        } else {
            return SpamTypeNames.fromTypeName(mainSpamType);
        }
    }

    public SpamStatus(JSONObject resultBody) throws JSONException {
        offLineStatus = null;
        // Compares the field's string form to "true", so any other text leaves isSpam false.
        // getString throws JSONException if the key is missing, as do the getInt calls for the
        // required counters.
        isSpam = "true".equals(resultBody.getString("isSpam"));
        negative = resultBody.getInt("negative");
        positive = resultBody.getInt("positive");
        positiveTopAppelant = resultBody.getInt("positiveTopappelant");
        if (positiveTopAppelant == -1) {
            positiveTopAppelant = 0;
        }
        positiveStopsecret = resultBody.getInt("positiveStopsecret");
        if (positiveStopsecret == -1) {
            positiveStopsecret = 0;
        }

        mainSpamType = resultBody.getString("mainSpamType");
        // positive33700 is optional; when it is absent it keeps its default of 0.
        if (resultBody.has("positive33700")) {
            positive33700 = resultBody.getInt("positive33700");
        }
        if (positive33700 == -1) {
            positive33700 = 0;
        }

        // The update time is the moment of parsing, not a value from the body.
        lastUpdateTime = System.currentTimeMillis();

        JSONArray categories = resultBody.getJSONArray("spamTypesRepartition");
        spamTypesRepartition = new ArrayList<SpamCategory>(categories.length());
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            SpamCategory spamCategory = new SpamCategory(category);
            spamTypesRepartition.add(spamCategory);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SpamStatus)) {
            return false;
        }
        SpamStatus rhs = (SpamStatus) o;

        if (positive != rhs.positive) {
            return false;
        }
        if (positive33700 != rhs.positive33700) {
            return false;
        }
        if (positiveTopAppelant != rhs.positiveTopAppelant) {
            return false;
        }
        if (positiveStopsecret != rhs.positiveStopsecret) {
            return false;
        }

        if (negative != rhs.negative) {
            return false;
        }
        if (!TextUtils.equals(mainSpamType, rhs.mainSpamType)) {
            return false;
        }
        if (isSpam != rhs.isSpam) {
            return false;
        }
        if (userChoice != rhs.userChoice) {
            return false;
        }
        if (noData != rhs.noData) {
            return false;
        }
        if (error != rhs.error) {
            return false;
        }

        // lastUpdateTime is compared exactly, so two statuses parsed from the same body at
        // different times are not equal.
        return lastUpdateTime == rhs.lastUpdateTime;
    }

    @Override
    public int hashCode() {
        int result = positive;
        result = 31 * result + positive33700;
        result = 31 * result + positiveTopAppelant;
        result = 31 * result + positiveStopsecret;
        result = 31 * result + negative;
        result = 31 * result + (mainSpamType != null ? mainSpamType.hashCode() : 0);
        result = 31 * result + (isSpam ? 1 : 0);
        result = 31 * result + (userChoice ? 1 : 0);
        result = 31 * result + (noData ? 1 : 0);
        result = 31 * result + (error ? 1 : 0);
        // The cast keeps only the low 32 bits of the time; equal times still hash equally, which
        // keeps this consistent with equals.
        result = 31 * result + (int) lastUpdateTime;
        return result;
    }

    /**
     * noData and error return a fixed word first. Otherwise each category is appended as [type,
     * ratio] after the scalar fields.
     */
    public String toString() {
        if (noData) {
            return "NoData";
        }

        if (error) {
            return "Error";
        }

        String result = "isSpam " + isSpam + ", lastUpdateTime " + lastUpdateTime + ", positive " + positive + ", positive33700 " + positive33700 + ", positiveStopSecret " + positiveStopsecret + ", positiveTopAppelant " + positiveTopAppelant + ", negative " + negative + ", mainSpamType " + mainSpamType + ", userChoice " + userChoice + ", offLineStatus " + offLineStatus;
        if (spamTypesRepartition != null) {
            result += " , spamTypesRepartition ";
            StringBuilder builder = new StringBuilder(result);
            for (Object object : spamTypesRepartition) {
                SpamCategory category = (SpamCategory) object;
                builder.append("[");
                builder.append(category.type);
                builder.append(", ");
                builder.append(category.ratio);
                builder.append("]");
            }
            result = builder.toString();
        }
        return result;
    }
    
    public int compareByRecency(SpamStatus rhs) {
        // Negating the comparison sorts newer first: times 2000 and 1000 give -1, so the status
        // updated at 2000 comes before the other.
        return -Long.compare(lastUpdateTime, rhs.lastUpdateTime);
    }

    /**
     * @return the total number of reports
     */
    public int getTotalCount() {
        return positive + positive33700 + negative;
    }

    @Override
    public int compareTo(Object o) {
        return compareByRecency((SpamStatus) o);
    }

    public boolean hasOfflineStatus() {
        return offLineStatus != null;
    }
}
