/*
 * Records each of the house's tracking events as one row in a SQLite table: ad id, position, track
 * type and time. One process-wide instance is built on the application context, so it holds no
 * Activity. The database is opened lazily on the first insert, which also creates the table.
 */
package com.weltaria.api.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Debug record of the house's own tracking events (SQLite).
 */
public class TrackDatabase extends SQLiteOpenHelper {
    private static TrackDatabase sInstance;

    public static synchronized TrackDatabase getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new TrackDatabase(ctx.getApplicationContext());
        }
        return sInstance;
    }

    private TrackDatabase(Context ctx) {
        super(ctx, "house_ad_track.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE track (_id INTEGER PRIMARY KEY AUTOINCREMENT, api_id INTEGER, "
                + "position_type TEXT, track_type TEXT, time INTEGER)");
    }

    /**
     * The schema is still at version 1, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertTrackData(int apiId, String positionType, String trackType) {
        ContentValues values = new ContentValues();
        values.put("api_id", apiId);
        values.put("position_type", positionType);
        values.put("track_type", trackType);
        // Wall-clock milliseconds at the moment of insert.
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("track", null, values);
    }
}
