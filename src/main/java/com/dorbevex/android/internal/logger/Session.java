package com.dorbevex.android.internal.logger;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.norlenor.NorleNor;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.database.CampaignDeleter;
import com.dorbevex.android.internal.util.Clock;
import com.dorbevex.android.internal.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Object representing a user session.
 *
 */
public final class Session implements Parcelable {

    /**
     * This is 0 for a session built in memory. It holds the row "_id" only when loaded from a
     * Cursor.
     */
    private final long databaseId;

    private final long sessionLocalId;

    private String sessionId = null;

    private final Date startDate;

    private Date endDate;

    private boolean closed = false;

    private boolean endLogged;

    private List<Log> logs;

    private final String appVersion;

    private final int sessionTimeOut;

    private final int buildNumber;

    private final String osVersion;

    private final String languageCode;

    private final String countryCode;

    private final int timeZoneOffset;

    private final String timeZoneName;

    private final String sdkVersion;

    private final int mobileCountryCode;

    private final int mobileNetworkCode;

    private final Logger logger = new Logger(Session.class);

    /**
     * Constructor of a session instance.
     * To load an already existing session instance, see {@link Session(Cursor)}.
     *
     * @param sessionTimeOut the session time out.
     */
    public Session(int sessionTimeOut) {
        this.databaseId = 0;
        // The start date comes from the same instant, so for a new session
        // getStartDate().getTime() equals getSessionLocalId().
        this.sessionLocalId = Clock.now();
        this.startDate = new Date(sessionLocalId);
        // Device and app details are snapshotted once here and stay fixed for the life of this
        // object.
        this.appVersion = Configuration.getVersionName();
        this.sessionTimeOut = sessionTimeOut;
        this.buildNumber = Configuration.getVersionCode();
        this.osVersion = Configuration.getOsVersion();
        this.languageCode = Configuration.getLocale();
        this.countryCode = Configuration.getCountryCode();
        this.timeZoneOffset = Configuration.getTimeZoneOffset();
        this.timeZoneName = Configuration.getTimeZoneId();
        this.sdkVersion = NorleNor.getSDKVersion();
        this.mobileCountryCode = Configuration.getMcc();
        this.mobileNetworkCode = Configuration.getMnc();
    }

    /**
     * Inserts the session into the database.
     *
     * @return true if the insert succeeded
     */
    public boolean save(CampaignDeleter deleter) {
        // Locking the deleter keeps this insert from interleaving with other work synchronized on
        // the same instance.
        synchronized (deleter) {
            ContentValues cv = new ContentValues();
            // Only creation-time fields are inserted. sessionId, endDate and logs are not written
            // here.
            cv.put("start_date", startDate.getTime());
            cv.put("session_local_id", sessionLocalId);
            cv.put("closed", closed ? 1 : 0);
            cv.put("appVersion ", appVersion);
            cv.put("sessionTimeOut ", sessionTimeOut);
            cv.put("buildNumber ", buildNumber);
            cv.put("osVersion ", osVersion);
            cv.put("languageCode ", languageCode);
            cv.put("countryCode ", countryCode);
            cv.put("timeZoneOffset ", timeZoneOffset);
            cv.put("timeZoneName ", timeZoneName);
            cv.put("sdkVersion ", sdkVersion);
            cv.put("mobileCountryCode ", mobileCountryCode);
            cv.put("mobileNetworkCode ", mobileNetworkCode);
            // The returned row id is not kept, so this instance's databaseId stays 0.
            // SQLiteDatabase.insert returns -1 on error.
            long insertedId = deleter.getWritableDatabase().insert("sessions", null, cv);
            return insertedId != -1;
        }
    }

    /**
     * All fields take part in the comparison, including logs and endDate. Start dates are compared
     * by millisecond value.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Session session = (Session) o;

        if (databaseId != session.databaseId) return false;
        if (sessionLocalId != session.sessionLocalId) return false;
        if (closed != session.closed) return false;
        if (sessionTimeOut != session.sessionTimeOut) return false;
        if (buildNumber != session.buildNumber) return false;
        if (timeZoneOffset != session.timeZoneOffset) return false;
        if (mobileCountryCode != session.mobileCountryCode) return false;
        if (mobileNetworkCode != session.mobileNetworkCode) return false;

        if (sessionId != null ? !sessionId.equals(session.sessionId) : session.sessionId != null)
            return false;
        if (startDate.getTime() != session.startDate.getTime()) return false;
        if (endDate != null ? !endDate.equals(session.endDate) : session.endDate != null)
            return false;
        if (logs != null ? !logs.equals(session.logs) : session.logs != null) return false;
        if (appVersion != null ? !appVersion.equals(session.appVersion) : session.appVersion != null)
            return false;
        if (!osVersion.equals(session.osVersion)) return false;
        if (!languageCode.equals(session.languageCode)) return false;
        if (countryCode != null ? !countryCode.equals(session.countryCode) : session.countryCode != null)
            return false;
        if (!timeZoneName.equals(session.timeZoneName)) return false;
        return sdkVersion.equals(session.sdkVersion);

    }

    @Override
    public int hashCode() {
        int result = (int) (databaseId ^ (databaseId >>> 32));
        result = 31 * result + (int) (sessionLocalId ^ (sessionLocalId >>> 32));
        long start = startDate.getTime();
        result = 31 * result + (int) (start ^ (start >>> 32));
        return result;
    }

    /**
     * Returns this session's appVersion.
     *
     * @return this session's appVersion.
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns this session's build number.
     *
     * @return this session's build number.
     */
    public int getBuildNumber() {
        return buildNumber;
    }

    /**
     * Returns this session's countryCode.
     *
     * @return this session's countryCode.
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Computes and stores this session's end date: the date of its end session log, else of its
     * last log, else its start date.
     *
     * @return This session's end date.
     */
    public Date computeEndDate() {
        // Walks logs in list order and returns the first end-session log's date. Otherwise it uses
        // the date of the last log in the list, which is not necessarily the latest. For example,
        // logs at 10 and 20 with no end give 20, and an end log at 10 followed by a log at 20
        // gives 10. With null or empty logs, it logs an error and uses the start date.
        long time = getStartDate().getTime();
        if (logs == null || logs.isEmpty()) {
            logger.error("empty session found with id : " + getSessionLocalId());
        } else {
            for (Log log : logs) {
                if (log.isEndSession()) {
                    setEndDate(log.getDate());
                    return log.getDate();
                }
                time = log.getDate().getTime();
            }
        }

        Date date = new Date(time);
        setEndDate(date);
        return date;
    }

    /**
     * Returns this session's languageCode.
     *
     * @return this session's languageCode.
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Returns the local identifier of this session used by the SDK to associate logs and sessions.
     *
     * @return the local identifier of this.
     */
    public long getSessionLocalId() {
        return sessionLocalId;
    }

    /**
     * Returns a list of events associated to this session.
     *
     * @return A list of events associated to this session.
     */
    public List<Log> getLogs() {
        return logs;
    }

    /**
     * Returns this session's mobileCountryCode.
     *
     * @return this session's mobileCountryCode.
     */
    public int getMobileCountryCode() {
        return mobileCountryCode;
    }

    /**
     * Returns this session's mobileNetworkCode.
     *
     * @return this session's mobileNetworkCode.
     */
    public int getMobileNetworkCode() {
        return mobileNetworkCode;
    }

    /**
     * Returns A list of non already managed events associated to this session.
     *
     * @return A list of non already managed events associated to this session.
     */
    public List<Log> getUnclosedLogs() {
        // Always returns a new list, never null. Null logs yield an empty list.
        List<Log> logsList = new ArrayList<>();

        if (logs == null) {
            return logsList;
        }

        for (Log log : logs) {
            if (!log.isProcessed()) {
                logsList.add(log);
            }
        }
        return logsList;
    }

    /**
     * Returns this session's osVersion.
     *
     * @return this session's osVersion.
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Returns this session's sdkVersion.
     *
     * @return this session's sdkVersion.
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Returns this session's sessionId. Can be null.
     *
     * @return this session's sessionId. Can be null.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns this session's sessionTimeout.
     *
     * @return this session's sessionTimeout.
     */
    public int getSessionTimeOut() {
        return sessionTimeOut;
    }

    /**
     * Returns this session's start date.
     *
     * @return this session's start date.
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Returns this session's timeZoneName.
     *
     * @return this session's timeZoneName.
     */
    public String getTimeZoneName() {
        return timeZoneName;
    }

    /**
     * Returns this session's timeZoneOffset.
     *
     * @return this session's timeZoneOffset.
     */
    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    /**
     * Returns true if this session is already closed.
     *
     * @return true if this session is already closed.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Returns true if this session's logs contains an end session event log.
     *
     * @return true if this session's logs contains an end session event log.
     */
    public boolean hasEndSession() {
        // Null logs are logged as an error, and an empty list returns false silently.
        if (getLogs() == null) {
            logger.error("called hasEndSession on an empty or null session : ");
        } else {
            for (Log log : getLogs()) {
                if (log.isEndSession()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /** Whether the end of this session has been logged. */
    public boolean isEndLogged() {
        return endLogged;
    }

    public void setEndLogged() {
        endLogged = true;
    }

    public void setLogs(List<Log> logs) {
        this.logs = logs;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "FASession{" +
                "databaseId=" + databaseId +
                ", sessionLocalId=" + sessionLocalId +
                ", sessionId='" + sessionId + '\'' +
                ", startDate=" + startDate.toString() +
                ", endDate=" + endDate +
                ", closed=" + closed +
                ", logs=" + logs +
                ", appVersion=" + appVersion +
                ", sessionTimeOut=" + sessionTimeOut +
                ", buildNumber=" + buildNumber +
                ", osVersion=" + osVersion +
                ", languageCode=" + languageCode +
                ", countryCode=" + countryCode +
                ", timeZoneOffset=" + timeZoneOffset +
                ", timeZoneName=" + timeZoneName +
                ", sdkVersion=" + sdkVersion +
                ", mobileCountryCode=" + mobileCountryCode +
                ", mobileNetworkCode=" + mobileNetworkCode +
                '}';
    }

    /**
     * Writes this session to the parcel.
     *
     * @param dest  the parcel to write to.
     * @param flags the write flags.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that Session(Parcel) must read back exactly.
        dest.writeLong(this.databaseId);
        dest.writeLong(this.sessionLocalId);
        dest.writeString(this.sessionId);
        dest.writeLong(this.startDate.getTime());
        // Flag byte 1 means endDate is null. The date's long follows only when the flag is 0.
        dest.writeByte((byte) (this.endDate == null ? 1 : 0));
        if (this.endDate != null) {
            dest.writeLong(this.endDate.getTime());
        }
        dest.writeInt(this.closed ? 1 : 0);
        // The reader restores the list with Log's class loader, so each element must be a Log.
        dest.writeList(logs);
        dest.writeString(this.appVersion);
        dest.writeInt(this.sessionTimeOut);
        dest.writeInt(this.buildNumber);
        dest.writeString(this.osVersion);
        dest.writeString(this.languageCode);
        dest.writeString(this.countryCode);
        dest.writeInt(this.timeZoneOffset);
        dest.writeString(this.timeZoneName);
        dest.writeString(this.sdkVersion);
        dest.writeInt(this.mobileCountryCode);
        dest.writeInt(this.mobileNetworkCode);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new FASessionCreator();

    /**
     * Restores a session from the parcel.
     *
     * @param in the parsed data.
     */
    public Session(Parcel in) {
        // Reads back in exactly the order writeToParcel writes.
        databaseId = in.readLong();
        sessionLocalId = in.readLong();
        sessionId = in.readString();
        startDate = new Date(in.readLong());
        // Byte 1 means no end date was written, so no long follows.
        boolean isEndDateNull = in.readByte() == 1;
        endDate = isEndDateNull ? null : new Date(in.readLong());
        closed = in.readInt() == 1;
        List<Log> tmp = new ArrayList<>();
        in.readList(tmp, Log.class.getClassLoader());
        logs = tmp;
        appVersion = in.readString();
        sessionTimeOut = in.readInt();
        buildNumber = in.readInt();
        osVersion = in.readString();
        languageCode = in.readString();
        countryCode = in.readString();
        timeZoneOffset = in.readInt();
        timeZoneName = in.readString();
        sdkVersion = in.readString();
        mobileCountryCode = in.readInt();
        mobileNetworkCode = in.readInt();
    }

    /**
     * Instantiate a persisted session based on the db cursor.
     *
     * @param cursor the cursor pointing on a session entry.
     */
    public Session(Cursor cursor) {
        // Loads only the stored columns. logs stay null until setLogs() and endDate stays null
        // until computeEndDate().
        databaseId = cursor.getLong(cursor.getColumnIndex("_id"));
        sessionLocalId = cursor.getLong(cursor.getColumnIndex("session_local_id"));
        // SQL NULL comes back as null, so getSessionId() can return null.
        sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
        startDate = new Date(cursor.getLong(cursor.getColumnIndex("start_date")));
        // Stored as 0/1, and any positive value reads as closed.
        closed = cursor.getInt(cursor.getColumnIndex("closed")) > 0;
        appVersion = cursor.getString(cursor.getColumnIndex("appVersion"));
        sessionTimeOut = cursor.getInt(cursor.getColumnIndex("sessionTimeOut"));
        buildNumber = cursor.getInt(cursor.getColumnIndex("buildNumber"));
        osVersion = cursor.getString(cursor.getColumnIndex("osVersion"));
        languageCode = cursor.getString(cursor.getColumnIndex("languageCode"));
        countryCode = cursor.getString(cursor.getColumnIndex("countryCode"));
        timeZoneOffset = cursor.getInt(cursor.getColumnIndex("timeZoneOffset"));
        timeZoneName = cursor.getString(cursor.getColumnIndex("timeZoneName"));
        sdkVersion = cursor.getString(cursor.getColumnIndex("sdkVersion"));
        mobileCountryCode = cursor.getInt(cursor.getColumnIndex("mobileCountryCode"));
        mobileNetworkCode = cursor.getInt(cursor.getColumnIndex("mobileNetworkCode"));
    }
}
