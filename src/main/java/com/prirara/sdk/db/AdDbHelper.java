/*
 * Opens the SQLite file magic.db at version 1 and, when it is first created, makes two tables: one
 * row per ad analytics event, and rows of show, click and success counts keyed by date and hour.
 * Write-ahead logging is switched on each time a connection opens.
 */
package com.prirara.sdk.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

/**
 * Helper of magic database.
 */
public class AdDbHelper extends SQLiteOpenHelper
{
    /**
     * BaseDao builds its helper with this constructor, which fixes the file name and version 1 and
     * uses the default cursor factory.
     */
    public AdDbHelper ( Context context )
    {
        this
        (
            context,
            "magic.db",
            null,
            1
        );
    }

    public AdDbHelper
    (
        Context context,
        String name,
        SQLiteDatabase.CursorFactory factory,
        int version
    )
    {
        this
        (
            context,
            name,
            factory,
            version,
            null
        );
    }

    public AdDbHelper
    (
        Context context,
        String name,
        SQLiteDatabase.CursorFactory factory,
        int version,
        DatabaseErrorHandler errorHandler
    )
    {
        super
        (
            context,
            name,
            factory,
            version,
            errorHandler
        );
    }

    @Override
    public void onOpen ( SQLiteDatabase db )
    {
        super.onOpen( db );

        // API 16 and later switch WAL on through the helper, which also covers connections opened
        // later. API 11 to 15 only have the per-database call, and older versions keep their
        // journal mode unchanged.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
        {
            setWriteAheadLoggingEnabled( true );
        }
        else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            db.enableWriteAheadLogging();
        }
    }

    @Override
    public void onCreate ( SQLiteDatabase db )
    {
        // IF NOT EXISTS keeps a second run harmless when the tables are already there. install and
        // upload hold 0 or 1 flags and timestamp holds milliseconds, as AdEventDao reads and
        // compares them.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS ad_event_analytics( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "channel VARCHAR, " +
                "fromAppName VARCHAR, " +
                "fromPackageName VARCHAR, " +
                "appName VARCHAR, " +
                "packageName VARCHAR, " +
                "adType VARCHAR, " +
                "eventType VARCHAR, " +
                "recommendType VARCHAR, " +
                "timestamp INTEGER, " +
                "install INTEGER, " +
                "upload INTEGER " +
            ")"
        );

        db.execSQL(
            "CREATE TABLE IF NOT EXISTS ad_event_upload( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "channel VARCHAR, " +
                "fromApp VARCHAR, " +
                "recommendApp VARCHAR, " +
                "adType VARCHAR, " +
                "occurDate INTEGER, " +
                "hour INTEGER, " +
                "showNewTimes INTEGER, " +
                "clickNewTimes INTEGER, " +
                "successNewTimes INTEGER, " +
                "showActiveTimes INTEGER, " +
                "clickActiveTimes INTEGER, " +
                "successActiveTimes INTEGER " +
            ")"
        );
    }

    /**
     * Empty, so raising the version number changes no table; at version 1 SQLiteOpenHelper never
     * calls it.
     */
    @Override
    public void onUpgrade ( SQLiteDatabase db, int oldVersion, int newVersion )
    {

    }
}
