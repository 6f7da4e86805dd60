package com.dorbevex.android.internal.logger;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One event of a session: its type, name, date and details (text, may be null). A log without a
 * session has the session id -1. The end of a session is the log named FALogNameEndSession.
 */
public class Log implements Parcelable {

    public enum Type {
        /** Logged by the SDK itself (sessions, campaigns, areas). */
        AUTOMATIC,
        /** Bookkeeping of the SDK, such as the end of a session. */
        SYSTEM
    }

    private long id;
    private final long sessionId;
    private final Type type;
    private final String name;
    private final Date date;
    private final String details;
    private boolean processed;

    public Log(long id, long sessionId, Type type, String name, Date date, String details, boolean processed) {
        this.id = id;
        this.sessionId = sessionId;
        this.type = type;
        this.name = name;
        this.date = date;
        this.details = details;
        this.processed = processed;
    }

    public static Log create(Session session, Type type, long time, String name, String details) {
        return new Log(0, session == null ? -1 : session.getSessionLocalId(), type, name, new Date(time), details, false);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSessionId() {
        return sessionId;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

    public String getDetails() {
        return details;
    }

    /** Whether the log has been sent to the server. */
    public boolean isProcessed() {
        return processed;
    }

    /** A log with no name, which only campaigns asking for an empty log match. */
    public boolean isEmpty() {
        return name == null || name.isEmpty();
    }

    public boolean isEndSession() {
        return "FALogNameEndSession".equals(name);
    }

    @Override
    public String toString() {
        return "Log{id=" + id + ", session=" + sessionId + ", type=" + type + ", name=" + name + ", date=" + date + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(sessionId);
        out.writeString(type.name());
        out.writeString(name);
        out.writeLong(date.getTime());
        out.writeString(details);
        out.writeInt(processed ? 1 : 0);
    }

    public static final Parcelable.Creator<Log> CREATOR = new Parcelable.Creator<Log>() {
        @Override
        public Log createFromParcel(Parcel in) {
            return new Log(in.readLong(), in.readLong(), Type.valueOf(in.readString()), in.readString(),
                    new Date(in.readLong()), in.readString(), in.readInt() == 1);
        }

        @Override
        public Log[] newArray(int size) {
            return new Log[size];
        }
    };
}
