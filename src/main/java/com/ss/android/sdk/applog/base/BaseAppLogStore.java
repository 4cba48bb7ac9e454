/*
 * Keeps app log data in one SQLite database: sessions, events and misc logs are written as they
 * happen, and packLog later folds them into one JSON log in the queue table while removing the
 * rows it used. getLogIds, getLog and deleteLog then let a reader walk the queued logs in id order
 * and drop each one once it is handled. Every public method is synchronized on the store, so
 * packing never interleaves with writes or reads.
 */
package com.ss.android.sdk.applog.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the app log keeps its sessions, events and misc logs until they are packed, and the packed
 * logs until the server has taken them. A packed log is the JSON the server gets: the header (the
 * keys of getKeys), "launch" and "terminate" for the session, "event" and "log_data".
 */
public abstract class BaseAppLogStore {

    /**
     * Cap on packed logs kept in the queue table; packLog trims older ones right after each
     * insert.
     */
    private static final int MAX_LOGS = 50;
    private final SQLiteDatabase db;

    protected BaseAppLogStore(Context context) {
        // The tables are created only in onCreate, when the database file is new; onUpgrade does
        // nothing.
        db = new SQLiteOpenHelper(context, "ss_app_log.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE session (_id INTEGER PRIMARY KEY AUTOINCREMENT, start_time INTEGER, end_time INTEGER)");
                d.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, value TEXT, time INTEGER)");
                d.execSQL("CREATE TABLE misc_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, log_type TEXT, value TEXT, time INTEGER)");
                d.execSQL("CREATE TABLE queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /** The header keys a packed log carries. */
    protected abstract String[] getKeys();

    public synchronized long startSession(long time) {
        ContentValues values = new ContentValues();
        values.put("start_time", time);
        // end_time starts equal to start_time, so a session never passed to endSession still packs
        // a terminate entry with duration 0.
        values.put("end_time", time);
        return db.insert("session", null, values);
    }

    public synchronized void endSession(long sessionId, long time) {
        ContentValues values = new ContentValues();
        values.put("end_time", time);
        db.update("session", values, "_id = ?", new String[]{String.valueOf(sessionId)});
    }

    public synchronized void insertEvent(long sessionId, JSONObject event, long time) {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("value", event.toString());
        values.put("time", time);
        db.insert("event", null, values);
    }

    public synchronized void insertMiscLog(long sessionId, String logType, JSONObject log, long time) {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("log_type", logType);
        values.put("value", log.toString());
        values.put("time", time);
        db.insert("misc_log", null, values);
    }

    /**
     * Packs a session (or, with -1, everything kept) into one log and removes what it took.
     * Returns the log's id, or -1 when there was nothing to pack.
     */
    public synchronized long packLog(JSONObject header, long sessionId) {
        // Any negative sessionId leaves where and args null, so the queries and deletes below
        // cover rows of every session.
        String where = sessionId >= 0 ? "session_id = ?" : null;
        String[] args = sessionId >= 0 ? new String[]{String.valueOf(sessionId)} : null;
        try {
            JSONObject log = new JSONObject();
            JSONObject realHeader = new JSONObject();
            for (String key : getKeys()) {
                // Only the keys named by getKeys, plus user_agent, reach the packed header; any
                // other header key is dropped.
                if (header.has(key)) realHeader.put(key, header.get(key));
            }
            if (header.has("user_agent")) realHeader.put("user_agent", header.get("user_agent"));
            log.put("header", realHeader);
            JSONArray events = new JSONArray();
            Cursor c = db.query("event", new String[]{"value", "time", "session_id"}, where, args, null, null, "_id");
            try {
                while (c.moveToNext()) {
                    JSONObject e = new JSONObject(c.getString(0));
                    // datetime and session_id are put after parsing, so they replace same-named
                    // keys in the stored JSON.
                    e.put("datetime", c.getLong(1));
                    e.put("session_id", c.getLong(2));
                    events.put(e);
                }
            } finally {
                c.close();
            }
            JSONArray misc = new JSONArray();
            c = db.query("misc_log", new String[]{"log_type", "value", "time"}, where, args, null, null, "_id");
            try {
                while (c.moveToNext()) {
                    JSONObject m = new JSONObject(c.getString(1));
                    m.put("log_type", c.getString(0));
                    m.put("datetime", c.getLong(2));
                    misc.put(m);
                }
            } finally {
                c.close();
            }
            if (sessionId >= 0) {
                // args still holds the session id here, now matched against the session's own _id.
                c = db.query("session", new String[]{"start_time", "end_time"}, "_id = ?", args, null, null, null);
                try {
                    if (c.moveToFirst()) {
                        log.put("launch", new JSONArray().put(new JSONObject().put("session_id", sessionId).put("datetime", c.getLong(0))));
                        // Duration is whole seconds, truncated: start 1000 and end 61500 give
                        // 60500 / 1000 = 60.
                        log.put("terminate", new JSONArray().put(new JSONObject().put("session_id", sessionId)
                                .put("datetime", c.getLong(1)).put("duration", (c.getLong(1) - c.getLong(0)) / 1000)));
                    }
                } finally {
                    c.close();
                }
            }
            // Nothing is deleted on this path; a session row alone still packs, because its launch
            // entry counts as content.
            if (events.length() == 0 && misc.length() == 0 && !log.has("launch")) return -1;
            if (events.length() > 0) log.put("event", events);
            if (misc.length() > 0) log.put("log_data", misc);
            // The deletes and the queue insert commit together; if any step throws, endTransaction
            // runs without success, everything rolls back and the catch returns -1.
            db.beginTransaction();
            try {
                db.delete("event", where, args);
                db.delete("misc_log", where, args);
                if (sessionId >= 0) db.delete("session", "_id = ?", args);
                ContentValues values = new ContentValues();
                values.put("value", log.toString());
                values.put("time", System.currentTimeMillis());
                long id = db.insert("queue", null, values);
                // With new id 120 this deletes ids up to 70, leaving at most 71 through 120, which
                // is 50 rows.
                db.delete("queue", "_id <= ?", new String[]{String.valueOf(id - MAX_LOGS)});
                db.setTransactionSuccessful();
                return id;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            // Also reached when a stored value is not valid JSON; that happens before the
            // transaction, so the rows stay and the same failure recurs on the next pack.
            return -1;
        }
    }

    public synchronized List<Long> getLogIds() {
        List<Long> ids = new ArrayList<Long>();
        // Ascending _id means oldest packed log first.
        Cursor c = db.query("queue", new String[]{"_id"}, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) ids.add(c.getLong(0));
        } finally {
            c.close();
        }
        return ids;
    }

    public synchronized String getLog(long id) {
        Cursor c = db.query("queue", new String[]{"value"}, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // Null when the id is gone, for example trimmed by packLog or already deleted.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public synchronized void deleteLog(long id) {
        // Deleting an id that is no longer present changes nothing.
        db.delete("queue", "_id = ?", new String[]{String.valueOf(id)});
    }
}
