/*
 * Creates three tables on first open: sessions, logs linked to them by session_local_id, and
 * campaigns keyed by identifier, each holding its JSON and three 0/1 flags. Sessions are read in
 * start-date order with their logs attached. A log's processed flag is set once it has been sent,
 * and onSessionStarted drops closed sessions that have no unsent log. saveCampaigns replaces the
 * whole campaign set from a server object but keeps the flags of campaigns that are already
 * stored, and readCampaigns rebuilds each Campaign from its stored JSON plus those flags.
 */
package com.dorbevex.android.internal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorbevex.android.internal.logger.Log;
import com.dorbevex.android.internal.logger.Session;
import com.dorbevex.android.internal.network.ParseErrorListener;
import com.dorbevex.android.internal.object.campaigns.Campaign;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The SDK's SQLite store: sessions, their logs (sent to the server or not), and the campaigns that
 * the server gave, each as its JSON with its viewed, triggered and canceled flags.
 */
public class Database extends SQLiteOpenHelper implements CampaignDatabase, CampaignDeleter {

    public Database(Context context) {
        // Schema version 1: onCreate runs only when the database file does not exist yet.
        super(context, "dorbevex.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // session_local_id is UNIQUE, so no two session rows share one local id.
        db.execSQL("CREATE TABLE sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_local_id INTEGER UNIQUE,"
                + " session_id TEXT, start_date INTEGER, closed INTEGER, appVersion TEXT, sessionTimeOut INTEGER,"
                + " buildNumber INTEGER, osVersion TEXT, languageCode TEXT, countryCode TEXT, timeZoneOffset INTEGER,"
                + " timeZoneName TEXT, sdkVersion TEXT, mobileCountryCode INTEGER, mobileNetworkCode INTEGER)");
        // A log's _id is supplied by addLog from getNextLogId, and processed starts at 0 for every
        // new log.
        db.execSQL("CREATE TABLE logs (_id INTEGER PRIMARY KEY, session_local_id INTEGER, type TEXT, name TEXT,"
                + " date INTEGER, details TEXT, processed INTEGER NOT NULL DEFAULT 0)");
        // The flags default to 0, so a newly inserted campaign stays unviewed, untriggered and not
        // canceled until updateCampaign writes them.
        db.execSQL("CREATE TABLE campaigns (identifier TEXT PRIMARY KEY, json TEXT NOT NULL,"
                + " viewed INTEGER NOT NULL DEFAULT 0, triggered INTEGER NOT NULL DEFAULT 0, canceled INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Sessions

    public void addSession(Session session) {
        session.save(this);
    }

    /** The session with its logs, or null. */
    public Session getSession(long sessionLocalId) {
        List<Session> sessions = readSessions("session_local_id = ?", new String[] {String.valueOf(sessionLocalId)});
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    public List<Session> getAllSessions() {
        return readSessions(null, null);
    }

    private List<Session> readSessions(String selection, String[] args) {
        List<Session> sessions = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("sessions", null, selection, args, null, null, "start_date")) {
            while (cursor.moveToNext()) {
                Session session = new Session(cursor);
                // Each session's logs come from their own query ordered by _id, so reading N
                // sessions runs N+1 queries.
                session.setLogs(readLogs("session_local_id = ?", new String[] {String.valueOf(session.getSessionLocalId())}));
                sessions.add(session);
            }
        }
        return sessions;
    }

    /** Marks the session closed; the number of rows changed. */
    public int closeSession(long sessionLocalId) {
        ContentValues values = new ContentValues();
        values.put("closed", 1);
        return getWritableDatabase().update("sessions", values, "session_local_id = ?", new String[] {String.valueOf(sessionLocalId)});
    }

    /** The date of the session's last log, or its start without logs. */
    public Date getLastActivityDate(long sessionLocalId) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT MAX(date) FROM logs WHERE session_local_id = ?", new String[] {String.valueOf(sessionLocalId)})) {
            // MAX over no rows still returns one row holding NULL, which is why isNull is checked
            // as well as moveToFirst.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return new Date(cursor.getLong(0));
            }
        }
        // With no logs, the session's local id is used as its start time in epoch milliseconds;
        // for example, an id of 5000 gives 5 seconds after the epoch.
        return new Date(sessionLocalId);
    }

    /** At each new session: drops the closed sessions whose logs have all been sent. */
    public void onSessionStarted() {
        // Open sessions are never deleted here, and a closed session with any log still at
        // processed = 0 is kept so that its logs can still be sent. The logs of a deleted session
        // stay in their table.
        getWritableDatabase().delete("sessions", "closed = 1 AND NOT EXISTS (SELECT 1 FROM logs"
                + " WHERE logs.session_local_id = sessions.session_local_id AND processed = 0)", null);
    }

    // Logs

    public long getNextLogId() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(_id) FROM logs", null)) {
            // The next id is one past the highest stored id; for example, a highest id of 41 gives
            // 42.
            return cursor.moveToFirst() ? cursor.getLong(0) + 1 : 1;
        }
    }

    public void addLog(Log log) {
        ContentValues values = new ContentValues();
        values.put("_id", log.getId());
        values.put("session_local_id", log.getSessionId());
        values.put("type", log.getType().name());
        values.put("name", log.getName());
        values.put("date", log.getDate().getTime());
        values.put("details", log.getDetails());
        getWritableDatabase().insert("logs", null, values);
    }

    /** The logs not sent yet, oldest first. */
    public List<Log> getUnprocessedLogs() {
        // Ordered by _id, and ids come from getNextLogId in increasing order, so the oldest log
        // comes first.
        return readLogs("processed = 0", null);
    }

    public void markProcessed(List<Log> logs) {
        ContentValues values = new ContentValues();
        values.put("processed", 1);
        for (Log log : logs) {
            // Runs one UPDATE per log, matched by id, so a log that was already processed is just
            // set to 1 again.
            getWritableDatabase().update("logs", values, "_id = ?", new String[] {String.valueOf(log.getId())});
        }
    }

    /** How many logs of that name there are, all sessions together. */
    public int countLogs(String name) {
        // Counts processed and unsent logs alike, and onSessionStarted deletes sessions but not
        // logs, so the counts keep growing across sessions.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM logs WHERE name = ?", new String[] {name})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private List<Log> readLogs(String selection, String[] args) {
        List<Log> logs = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("logs", null, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                // Log.Type.valueOf throws when a stored type string names no constant, and that
                // ends the whole read.
                logs.add(new Log(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("session_local_id")),
                        Log.Type.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type"))),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        new Date(cursor.getLong(cursor.getColumnIndexOrThrow("date"))),
                        cursor.getString(cursor.getColumnIndexOrThrow("details")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("processed")) == 1));
            }
        }
        return logs;
    }

    // Campaigns

    /**
     * Keeps the server's campaigns, {"id": campaign, ...}: new ones are added, known ones updated
     * with their flags kept, and those no longer given are deleted. Unreadable ones are skipped and
     * reported.
     */
    public List<Campaign> saveCampaigns(JSONObject campaigns, ParseErrorListener listener) {
        List<Campaign> saved = new ArrayList<>();
        List<String> kept = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        for (Iterator<String> keys = campaigns.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                JSONObject json = campaigns.getJSONObject(key);
                Campaign campaign = Campaign.fromJson(json);
                ContentValues values = new ContentValues();
                values.put("json", json.toString());
                String[] id = {campaign.getIdentifier()};
                // The row is updated first, and a new campaign is inserted only when that update
                // touches no row. Since the update writes only json, the stored viewed, triggered
                // and canceled flags survive.
                if (db.update("campaigns", values, "identifier = ?", id) == 0) {
                    values.put("identifier", campaign.getIdentifier());
                    db.insert("campaigns", null, values);
                }
                // Only campaigns that parsed are recorded here, so a known campaign whose new JSON
                // fails to parse is deleted by the loop below.
                kept.add(campaign.getIdentifier());
                saved.add(campaign);
            } catch (Exception e) {
                // The key is reported rather than an identifier, because parsing may have failed
                // before any identifier existed.
                listener.onParseError(key, "An error occurred while parsing " + key + " : " + e.getMessage());
            }
        }
        // For example, with A and B stored and a server object holding B and C, B is updated, C is
        // inserted and A is deleted.
        for (Campaign campaign : getCampaigns()) {
            if (!kept.contains(campaign.getIdentifier())) {
                campaign.delete(this);
            }
        }
        return saved;
    }

    public List<Campaign> getCampaigns() {
        return readCampaigns(null, null);
    }

    @Override
    public Campaign getCampaign(String identifier) {
        List<Campaign> campaigns = readCampaigns("identifier = ?", new String[] {identifier});
        return campaigns.isEmpty() ? null : campaigns.get(0);
    }

    private List<Campaign> readCampaigns(String selection, String[] args) {
        List<Campaign> campaigns = new ArrayList<>();
        // rowid gives insertion order and becomes the campaign's database id; cursor positions 0
        // to 4 follow this column list.
        try (Cursor cursor = getReadableDatabase().query("campaigns", new String[] {"rowid", "json", "viewed", "triggered", "canceled"},
                selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                try {
                    Campaign campaign = Campaign.fromJson(new JSONObject(cursor.getString(1)));
                    campaign.setDatabaseId(cursor.getLong(0));
                    campaign.setViewed(cursor.getInt(2) == 1);
                    campaign.setTriggered(cursor.getInt(3) == 1);
                    // The flags are set from the columns after the JSON is parsed, so they are the
                    // stored state.
                    campaign.setCanceled(cursor.getInt(4) == 1);
                    campaigns.add(campaign);
                } catch (Exception e) {
                    // a stored campaign that no longer reads is left out
                }
            }
        }
        return campaigns;
    }

    /** Stores the campaign's flags. */
    public void updateCampaign(Campaign campaign) {
        ContentValues values = new ContentValues();
        values.put("viewed", campaign.isViewed() ? 1 : 0);
        values.put("triggered", campaign.isTriggered() ? 1 : 0);
        values.put("canceled", campaign.isCanceled() ? 1 : 0);
        // Writes only the three flags, matched by identifier; a campaign with no stored row
        // changes nothing.
        getWritableDatabase().update("campaigns", values, "identifier = ?", new String[] {campaign.getIdentifier()});
    }

    @Override
    public boolean deleteCampaign(Campaign campaign) {
        // True only when a row with that identifier existed and was removed.
        return getWritableDatabase().delete("campaigns", "identifier = ?", new String[] {campaign.getIdentifier()}) > 0;
    }
}
