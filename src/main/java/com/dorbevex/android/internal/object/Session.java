/*
 * Holds one session: the app, OS, locale, time zone and mobile network values taken when it was
 * created, an optional session id, a list of Log objects and an end date worked out from those
 * logs. A session is built fresh from the clock and Configuration, read back from a database row,
 * or rebuilt from a Parcel. save inserts the captured values as a row of the sessions table, and
 * writeToParcel writes every field in the order the Parcel constructor reads them. Logs are
 * attached with setLogs; getNonEndLogs, hasEndSession and computeEndDate each walk that list, and
 * computeEndDate also stores its result.
 */
package com.dorbevex.android.internal.object;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.norlenor.NorleNor;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.database.DatabaseManager;
import com.dorbevex.android.internal.util.Clock;
import com.dorbevex.android.internal.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class Session implements Parcelable {
    private final Logger logger = new Logger(Session.class);
    /**
     * Row id from the _id column when the session is loaded from the database; 0 for a session
     * built in memory.
     */
    private final long databaseId;
    /**
     * Taken from the clock at creation, and the same value becomes startDate, so for new sessions
     * the local id and the start time agree.
     */
    private final long sessionLocalId;
    /**
     * Null until setSessionId is called, unless the database row or the Parcel supplies one.
     */
    private String sessionId = null;
    private final Date startDate;
    /**
     * Set by computeEndDate through the private setEndDate, or read from a Parcel; null until
     * then.
     */
    private Date endDate;
    private boolean closed = false;
    /**
     * Holds Log objects. It stays null until setLogs on sessions built from the clock or a Cursor,
     * while the Parcel constructor always sets a list.
     */
    private List logs;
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

    public String getAppVersion() {
        return this.appVersion;
    }

    public int getBuildNumber() {
        return this.buildNumber;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

    public long getSessionLocalId() {
        return this.sessionLocalId;
    }

    /**
     * Compares every field except the logger: start dates by their millisecond value, nullable
     * fields with null-aware checks, and logs with List.equals, so both the order and each Log's
     * equals matter.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && Session.class == o.getClass()) {
            Session session = (Session) o;
            if (this.databaseId != session.databaseId) {
                return false;
            } else if (this.sessionLocalId != session.sessionLocalId) {
                return false;
            } else if (this.closed != session.closed) {
                return false;
            } else if (this.sessionTimeOut != session.sessionTimeOut) {
                return false;
            } else if (this.buildNumber != session.buildNumber) {
                return false;
            } else if (this.timeZoneOffset != session.timeZoneOffset) {
                return false;
            } else if (this.mobileCountryCode != session.mobileCountryCode) {
                return false;
            } else if (this.mobileNetworkCode != session.mobileNetworkCode) {
                return false;
            } else if (this.sessionId != null ?
                    !this.sessionId.equals(session.sessionId) : session.sessionId != null) {
                return false;
            } else if (this.startDate.getTime() != session.startDate.getTime()) {
                return false;
            } else if (this.endDate != null ?
                    !this.endDate.equals(session.endDate) : session.endDate != null) {
                return false;
            } else if (this.logs != null ?
                    !this.logs.equals(session.logs) : session.logs != null) {
                return false;
            } else if (this.appVersion != null ?
                    !this.appVersion.equals(session.appVersion) : session.appVersion != null) {
                return false;
            } else {
                // Compares the remaining strings in this order: osVersion, languageCode,
                // countryCode (null-aware), timeZoneName, then sdkVersion. The first mismatch
                // gives false.
                return !this.osVersion.equals(session.osVersion) ? false :
                        (!this.languageCode.equals(session.languageCode) ? false :
                                ((this.countryCode != null ? !this.countryCode.equals(session.countryCode) : session.countryCode != null) ? false :
                                        (!this.timeZoneName.equals(session.timeZoneName) ? false : this.sdkVersion.equals(session.sdkVersion))));
            }
        } else {
            return false;
        }
    }

    public List getLogs() {
        return this.logs;
    }

    public int getMobileCountryCode() {
        return this.mobileCountryCode;
    }

    public int getMobileNetworkCode() {
        return this.mobileNetworkCode;
    }

    /**
     * Returns a new list of the logs whose isEndLog is false, in their original order; a null list
     * gives an empty result. The inner loop skips end logs and returns once the iterator runs out.
     */
    public List getNonEndLogs() {
        ArrayList logs = new ArrayList();
        if (this.logs == null) {
            return logs;
        } else {
            Iterator iterator = this.logs.iterator();

            while (true) {
                Log log;
                do {
                    if (!iterator.hasNext()) {
                        return logs;
                    }

                    log = (Log) iterator.next();
                } while (log.isEndLog());

                logs.add(log);
            }
        }
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public int getSessionTimeOut() {
        return this.sessionTimeOut;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public String getTimeZoneName() {
        return this.timeZoneName;
    }

    public int getTimeZoneOffset() {
        return this.timeZoneOffset;
    }

    /**
     * True as soon as any log reports isEndSession. A null list logs a warning and gives false; an
     * empty list gives false with no warning.
     */
    public boolean hasEndSession() {
        if (this.getLogs() == null) {
            this.logger.warn("called hasEndSession on an empty or null session : ");
        } else {
            Iterator iterator = this.getLogs().iterator();

            while (iterator.hasNext()) {
                com.dorbevex.android.internal.object.Log log = (com.dorbevex.android.internal.object.Log) iterator.next();
                if (log.isEndSession()) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isClosed() {
        return this.closed;
    }

    /**
     * Walks the logs in order and stops at the first end-session log, whose date becomes the end
     * date. Without one, startTime ends up as the last log's date, so logs at 1500 and 2200 with
     * no end-session log give an end of 2200. A null or empty list logs a warning, and the end
     * then equals the start date. Every path also stores the result in endDate.
     */
    public Date computeEndDate() {
        Date result = null;
        long startTime = this.getStartDate().getTime();
        if (this.logs != null && !this.logs.isEmpty()) {
            Iterator iterator = this.logs.iterator();

            while (iterator.hasNext()) {
                com.dorbevex.android.internal.object.Log log = (com.dorbevex.android.internal.object.Log) iterator.next();
                if (log.isEndSession()) {
                    this.setEndDate(log.getDate());
                    result = log.getDate();
                    return result;
                }

                startTime = log.getDate().getTime();
            }
        } else {
            this.logger.warn("empty session found with id : " + this.getSessionLocalId());
        }

        result = new Date(startTime);
        this.setEndDate(result);
        return result;
    }

    public String toString() {
        return "FASession{databaseId=" + this.databaseId + ", sessionLocalId=" + this.sessionLocalId + ", sessionId='" + this.sessionId + '\'' + ", startDate=" + this.startDate.toString() + ", endDate=" + this.endDate + ", closed=" + this.closed + ", logs=" + this.logs + ", appVersion=" + this.appVersion + ", sessionTimeOut=" + this.sessionTimeOut + ", buildNumber=" + this.buildNumber + ", osVersion=" + this.osVersion + ", languageCode=" + this.languageCode + ", countryCode=" + this.countryCode + ", timeZoneOffset=" + this.timeZoneOffset + ", timeZoneName=" + this.timeZoneName + ", sdkVersion=" + this.sdkVersion + ", mobileCountryCode=" + this.mobileCountryCode + ", mobileNetworkCode=" + this.mobileNetworkCode + '}';
    }

    /**
     * Reads are positional, so the field order here must match the Parcel constructor exactly.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.databaseId);
        out.writeLong(this.sessionLocalId);
        out.writeString(this.sessionId);
        out.writeLong(this.startDate.getTime());
        // Writes a flag of 1 when endDate is null, and writes the time only when it is non-null.
        // The Parcel constructor reads the flag the same way; flipping one side would misread
        // every field after it.
        out.writeByte((byte) (this.endDate == null ? 1 : 0));
        if (this.endDate != null) {
            out.writeLong(this.endDate.getTime());
        }

        out.writeInt(this.closed ? 1 : 0);
        // The Parcel constructor reads this back with Log's class loader, so the list is expected
        // to hold Log objects.
        out.writeList(this.logs);
        out.writeString(this.appVersion);
        out.writeInt(this.sessionTimeOut);
        out.writeInt(this.buildNumber);
        out.writeString(this.osVersion);
        out.writeString(this.languageCode);
        out.writeString(this.countryCode);
        out.writeInt(this.timeZoneOffset);
        out.writeString(this.timeZoneName);
        out.writeString(this.sdkVersion);
        out.writeInt(this.mobileCountryCode);
        out.writeInt(this.mobileNetworkCode);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Starts a new, unsaved session: databaseId 0, not closed, and no session id, logs or end
     * date. The app, OS, locale, time zone and mobile network values come from Configuration at
     * this moment.
     */
    public Session(int sessionTimeOut) {
        this.databaseId = 0L;
        this.sessionLocalId = Clock.now();
        this.startDate = new Date(this.sessionLocalId);
        this.appVersion = Configuration.getAppVersion();
        this.sessionTimeOut = sessionTimeOut;
        this.buildNumber = Configuration.getBuildNumber();
        this.osVersion = Configuration.getOsVersion();
        this.languageCode = Configuration.getLanguageCode();
        this.countryCode = Configuration.getCountryCode();
        this.timeZoneOffset = Configuration.getTimeZoneOffset();
        this.timeZoneName = Configuration.getTimeZoneName();
        this.sdkVersion = NorleNor.getSDKVersion();
        this.mobileCountryCode = Configuration.getMobileCountryCode();
        this.mobileNetworkCode = Configuration.getMobileNetworkCode();
    }

    /**
     * Reads the cursor's current row by column name. The end date and logs are not read here, so
     * logs stay null until setLogs, and the end date until computeEndDate.
     */
    public Session(Cursor cursor) {
        this.databaseId = cursor.getLong(cursor.getColumnIndex("_id"));
        this.sessionLocalId = cursor.getLong(cursor.getColumnIndex("session_local_id"));
        this.sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
        this.startDate = new Date(cursor.getLong(cursor.getColumnIndex("start_date")));
        // Any positive stored value counts as closed; save writes 1 or 0.
        this.closed = cursor.getInt(cursor.getColumnIndex("closed")) > 0;
        this.appVersion = cursor.getString(cursor.getColumnIndex("appVersion"));
        this.sessionTimeOut = cursor.getInt(cursor.getColumnIndex("sessionTimeOut"));
        this.buildNumber = cursor.getInt(cursor.getColumnIndex("buildNumber"));
        this.osVersion = cursor.getString(cursor.getColumnIndex("osVersion"));
        this.languageCode = cursor.getString(cursor.getColumnIndex("languageCode"));
        this.countryCode = cursor.getString(cursor.getColumnIndex("countryCode"));
        this.timeZoneOffset = cursor.getInt(cursor.getColumnIndex("timeZoneOffset"));
        this.timeZoneName = cursor.getString(cursor.getColumnIndex("timeZoneName"));
        this.sdkVersion = cursor.getString(cursor.getColumnIndex("sdkVersion"));
        this.mobileCountryCode = cursor.getInt(cursor.getColumnIndex("mobileCountryCode"));
        this.mobileNetworkCode = cursor.getInt(cursor.getColumnIndex("mobileNetworkCode"));
    }

    /**
     * Inserts one row into the sessions table while holding a lock on the given manager, so saves
     * that share that manager do not interleave. Returns true unless insert reports -1. The new
     * row id is not kept, since databaseId is final.
     */
    public boolean save(DatabaseManager databaseManagerInstance) {
        synchronized (databaseManagerInstance) {
            SQLiteDatabase database = databaseManagerInstance.getDatabaseHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("start_date", this.startDate.getTime());
            values.put("session_local_id", this.sessionLocalId);
            values.put("closed", this.closed ? 1 : 0);
            values.put("appVersion ", this.appVersion);
            values.put("sessionTimeOut ", this.sessionTimeOut);
            values.put("buildNumber ", this.buildNumber);
            values.put("osVersion ", this.osVersion);
            values.put("languageCode ", this.languageCode);
            values.put("countryCode ", this.countryCode);
            values.put("timeZoneOffset ", this.timeZoneOffset);
            values.put("timeZoneName ", this.timeZoneName);
            values.put("sdkVersion ", this.sdkVersion);
            values.put("mobileCountryCode ", this.mobileCountryCode);
            values.put("mobileNetworkCode ", this.mobileNetworkCode);
            return database.insert("sessions", (String) null, values) != -1L;
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Private, so end dates come only from computeEndDate or from a Parcel.
     */
    private void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Stores the caller's list itself, with no copy, so later changes to that list show up in this
     * session.
     */
    public void setLogs(List logs) {
        this.logs = logs;
    }

    public Session(Parcel in) {
        this.databaseId = in.readLong();
        this.sessionLocalId = in.readLong();
        this.sessionId = in.readString();
        this.startDate = new Date(in.readLong());
        // Reversed sense: the flag marks a missing end date, so the long is read only when the
        // flag is not 1.
        boolean hasNoEndDate = in.readByte() == 1;
        this.endDate = !hasNoEndDate ? new Date(in.readLong()) : null;
        this.closed = in.readInt() == 1;
        List logs = new ArrayList();
        // Reads back the entries written by writeList, using Log's class loader to rebuild them.
        in.readList(logs, Log.class.getClassLoader());
        this.logs = logs;
        this.appVersion = in.readString();
        this.sessionTimeOut = in.readInt();
        this.buildNumber = in.readInt();
        this.osVersion = in.readString();
        this.languageCode = in.readString();
        this.countryCode = in.readString();
        this.timeZoneOffset = in.readInt();
        this.timeZoneName = in.readString();
        this.sdkVersion = in.readString();
        this.mobileCountryCode = in.readInt();
        this.mobileNetworkCode = in.readInt();
    }

    /**
     * Android rebuilds Parcelable objects through this static CREATOR field.
     */
    public static final Creator CREATOR = new SessionCreator();
}
