/*
 * Mutable record of one suggested call, ordered so that a higher weight comes first and, at equal
 * weight, the later startDate. Equality and hashCode use only number, type, the two phone account
 * fields and contactLookupKey, so entries that differ only in id, dates or weight count as equal.
 */
package model;

import android.content.Context;

import com.orange.phone.util.DateTimeUtils;

import java.util.Objects;

public class SuggestedCall implements Comparable {
    public long id;
    public String number;
    public String contactLookupKey;
    public long startDate;
    public long endDate;
    public int weight;
    public String why;
    public int type;
    public boolean hidden;
    public String phoneAccountHandleName;
    public String phoneAccountHandleId;

    public SuggestedCall(long id, String number, String contactLookupKey, long startDate, long endDate, int weight, String why, int type, boolean hidden, String pheoneAccountName, String pheoneAccountId) {
        this.id = id;
        this.number = number;
        this.contactLookupKey = contactLookupKey;
        this.startDate = startDate;
        this.endDate = endDate;
        this.weight = weight;
        this.why = why;
        this.type = type;
        this.hidden = hidden;
        this.phoneAccountHandleName = pheoneAccountName;
        this.phoneAccountHandleId = pheoneAccountId;
    }

    /**
     * Descending by weight, then by start date: weights 5 and 3 give -1, so the weight-5 call
     * sorts first; equal weights with start dates 200 and 100 give -Long.compare(200, 100) = -1,
     * so the newer call sorts first.
     */
    public int compareByWeight(SuggestedCall o) {
        if (this.weight > o.weight) {
            return -1;
        }
        if (this.weight < o.weight) {
            return 1;
        }
        return -Long.compare(startDate, o.startDate);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SuggestedCall)) return false;
        SuggestedCall that = (SuggestedCall) o;
        return type == that.type &&
                Objects.equals(number, that.number) &&
                Objects.equals(phoneAccountHandleName, that.phoneAccountHandleName) &&
                Objects.equals(phoneAccountHandleId, that.phoneAccountHandleId) &&
                Objects.equals(contactLookupKey, that.contactLookupKey);
    }

    public String formatStartDate(Context context) {
        return DateTimeUtils.formatRelativeDateTime(context, startDate);
    }

    /**
     * Casts its argument, so comparing with anything other than a SuggestedCall throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object obj) {
        return compareByWeight((SuggestedCall)obj);
    }

    /**
     * Hashes the same five fields that equals compares, keeping the two consistent for hash-based
     * collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(number, type, phoneAccountHandleName, phoneAccountHandleId, contactLookupKey);
    }

    @Override
    public String toString() {
        return "SuggestedCall{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", contactLookupKey='" + contactLookupKey + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", weight=" + weight +
                ", why='" + why + '\'' +
                ", type=" + type +
                ", hidden=" + hidden +
                ", phoneAccountHandleName='" + phoneAccountHandleName + '\'' +
                ", phoneAccountHandleId='" + phoneAccountHandleId + '\'' +
                '}';
    }
}
