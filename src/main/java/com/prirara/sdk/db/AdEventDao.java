/*
 * Stores and reads ad analytics events and upload counter rows in the two tables AdDbHelper
 * creates. Every public method is synchronized on the DAO instance. Each one opens the helper's
 * writable database, does its work and closes it again, so calls on one instance never overlap and
 * no connection stays open between them. The event queries select rows by the 0 or 1 install and
 * upload flags, by eventType, and by a millisecond timestamp window measured back from the current
 * time. Rows become model objects through the two parse helpers.
 */
package com.prirara.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirara.sdk.ad.db.model.AdUploadRecord;
import com.prirara.sdk.ad.db.model.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Data access object for ad events.
 */
public class AdEventDao extends BaseDao implements AdEventRepository
{
    public static final String TAG = AdEventDao.class.getName();

    @Override
    public synchronized boolean insert ( AnalyticsEvent event )
    {
        boolean result = false;

        if ( event != null )
        {
            SQLiteDatabase db = helper.getWritableDatabase();
            long id = db.insert
            (
                "ad_event_analytics",
                null,
                event.toContentValues()
            );
            // SQLiteDatabase.insert returns -1 when the row could not be written, so true means a
            // new row exists; a null event writes nothing and returns false.
            result = id != -1;

            db.close();
        }

        return result;
    }

    @Override
    public synchronized void update ( AnalyticsEvent event )
    {
        if ( event != null )
        {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Matches on _id alone, so the event must carry the id it was read with; an id with no
            // row updates nothing and gives no sign of it.
            db.update
            (
                "ad_event_analytics",
                event.toContentValues(),
                "_id = ? ",
                new String[]
                {
                    String.valueOf( event.getId() )
                }
            );

            db.close();
        }
    }

    @Override
    public synchronized void deleteAll ( List< AnalyticsEvent > events )
    {
        // Null or empty input opens no database. Each delete is its own statement outside any
        // transaction, so a failure partway leaves the earlier rows deleted.
        if ( events != null && events.size() > 0 )
        {
            SQLiteDatabase db = helper.getWritableDatabase();

            for ( AnalyticsEvent event : events )
            {
                db.delete
                (
                    "ad_event_analytics",
                    "_id = ? ",
                    new String[]
                    {
                        String.valueOf( event.getId() )
                    }
                );
            }

            db.close();
        }
    }

    @Override
    public synchronized void updateAll ( List< AnalyticsEvent > events )
    {
        if ( events != null && events.size() > 0 )
        {
            SQLiteDatabase db = helper.getWritableDatabase();

            for ( AnalyticsEvent event : events )
            {
                // Each event's whole ContentValues replaces its row by _id, one statement per
                // event.
                db.update
                (
                    "ad_event_analytics",
                    event.toContentValues(),
                    "_id = ? ",
                    new String[]
                    {
                        String.valueOf( event.getId() )
                    }
                );
            }

            db.close();
        }
    }

    @Override
    public synchronized List< AnalyticsEvent > queryNotUploaded ( int limit )
    {
        List< AnalyticsEvent > events = null;
        // A limit of zero or less returns null rather than an empty list, so callers must handle
        // both.
        if ( limit > 0 )
        {
            SQLiteDatabase db = helper.getWritableDatabase();

            Cursor cursor = null;
            try
            {
                // limit is formatted into the SQL as an int, with Locale.ENGLISH keeping its
                // digits ASCII; only the upload flag is bound as a parameter.
                cursor = db.rawQuery
                (
                    String.format
                    (
                        Locale.ENGLISH,

                        "SELECT * FROM %s WHERE %s = ? LIMIT %s",

                        "ad_event_analytics",

                        "upload",

                        limit
                    ),

                    new String[]
                    {
                        "0"
                    }
                );
                events = new ArrayList< >();
                while ( cursor.moveToNext() )
                {
                    events.add( parseAnalyticsEvent( cursor ) );
                }
            }
            finally
            {
                if ( cursor != null )
                {
                    cursor.close();
                }
                // Closed in finally even when the query or a parse throws; the exception still
                // reaches the caller.
                db.close();
            }
        }

        return events;
    }

    /**
     * Returns uploaded rows that are not clicks, or are clicks older than interval milliseconds,
     * or are clicks marked as installed. With interval 3600000, an uploaded click from ten minutes
     * ago with install 0 is left out, while the same click from two hours ago is returned.
     */
    @Override
    public synchronized List< AnalyticsEvent > queryUploadedEvents ( long interval, int limit )
    {
        List< AnalyticsEvent > events = null;
        if ( limit <= 0 )
        {
            return events;
        }

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = null;
        try
        {
            // IS NOT counts a NULL eventType as different from ClickAd, so such rows match too;
            // the cutoff is computed once, when the call is made.
            cursor = db.rawQuery
            (
                String.format
                (
                    Locale.ENGLISH,

                    "SELECT * FROM %s WHERE %s = ? AND " +
                        "( %s IS NOT ? OR %s < ? OR %s = ?) " +
                        "LIMIT %s",

                    "ad_event_analytics",

                    "upload",

                    "eventType",
                    "timestamp",
                    "install",

                    limit
                ),

                new String[]
                {
                    "1",
                    "ClickAd",
                    String.valueOf( System.currentTimeMillis() - interval ),
                    "1"
                }
            );

            events = new ArrayList< >();
            while ( cursor.moveToNext() )
            {
                events.add( parseAnalyticsEvent( cursor ) );
            }
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
            db.close();
        }

        return events;
    }

    /**
     * Returns clicks with install 0 whose timestamp is at or after now minus interval, with no row
     * limit; the upload flag is not checked, so uploaded clicks count too.
     */
    @Override
    public synchronized List< AnalyticsEvent > queryRecentClicks ( long interval )
    {
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = null;
        List< AnalyticsEvent > events;
        try
        {
            cursor = db.rawQuery
            (
                String.format
                (
                    Locale.ENGLISH,

                    "SELECT * FROM %s WHERE %s = ? AND %s = ? " +
                        "AND %s >= ?",

                    "ad_event_analytics",

                    "eventType",
                    "install",

                    "timestamp"
                ),

                new String[]
                {
                    "ClickAd",
                    "0",
                    String.valueOf( System.currentTimeMillis() - interval )
                }
            );

            events = new ArrayList< >();
            while ( cursor.moveToNext() )
            {
                events.add( parseAnalyticsEvent( cursor ) );
            }
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
            db.close();
        }

        return events;
    }

    /**
     * The insert result is ignored, so a failed write goes unreported; a null record does nothing.
     */
    @Override
    public synchronized void insertUpload ( AdUploadRecord record )
    {
        if ( record != null )
        {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.insert
            (
                "ad_event_upload",
                null,
                record.toContentValues()
            );

            db.close();
        }
    }

    /**
     * Deletes each record by its _id; an id with no row simply deletes nothing.
     */
    @Override
    public synchronized void deleteUploadRecords ( List< AdUploadRecord > uploadRecords )
    {
        if ( uploadRecords != null && uploadRecords.size() > 0 )
        {
            SQLiteDatabase db = helper.getWritableDatabase();

            for ( AdUploadRecord record : uploadRecords )
            {
                db.delete
                (
                    "ad_event_upload",
                    "_id = ? ",
                    new String[]
                    {
                        String.valueOf( record.getId() )
                    }
                );
            }

            db.close();
        }
    }

    /**
     * Returns every upload row with no condition or limit; an empty table gives an empty list, not
     * null.
     */
    @Override
    public synchronized List< AdUploadRecord > queryAllUploads ()
    {
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = null;
        List< AdUploadRecord > uploadRecords;
        try
        {
            cursor = db.rawQuery
            (
                String.format
                (
                    Locale.ENGLISH,
                    "SELECT * FROM %s",
                    "ad_event_upload"
                ),
                null
            );

            uploadRecords = new ArrayList< >();
            while ( cursor.moveToNext() )
            {
                uploadRecords.add( parseUploadRecord( cursor ) );
            }
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
            db.close();
        }

        return uploadRecords;
    }

    /**
     * Columns are looked up by name, and SELECT * over ad_event_analytics supplies all of them.
     * install and upload become true only for a stored 1, so any other number reads as false.
     */
    private static AnalyticsEvent parseAnalyticsEvent ( Cursor cursor )
    {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setId( cursor.getInt(
            cursor.getColumnIndex( "_id" )
        ) );
        event.setChannel( cursor.getString(
            cursor.getColumnIndex( "channel" )
        ) );
        event.setFromAppName( cursor.getString(
            cursor.getColumnIndex( "fromAppName" )
        ) );
        event.setFromPackageName( cursor.getString(
            cursor.getColumnIndex( "fromPackageName" )
        ) );
        event.setAppName( cursor.getString(
            cursor.getColumnIndex( "appName" )
        ) );
        event.setPackageName( cursor.getString(
            cursor.getColumnIndex( "packageName" )
        ) );
        event.setAdType( cursor.getString(
            cursor.getColumnIndex( "adType" )
        ) );
        event.setEventType( cursor.getString(
            cursor.getColumnIndex( "eventType" )
        ) );
        event.setRecommendType( cursor.getString(
            cursor.getColumnIndex( "recommendType" )
        ) );
        event.setTimestamp( cursor.getLong(
            cursor.getColumnIndex( "timestamp" )
        ) );
        event.setInstall( cursor.getInt(
            cursor.getColumnIndex( "install" )
        ) == 1 );
        event.setUpload( cursor.getInt(
            cursor.getColumnIndex( "upload" )
        ) == 1 );

        return event;
    }

    /**
     * Copies each ad_event_upload column into the record by name; the date, the hour and all six
     * counters are read as ints.
     */
    private static AdUploadRecord parseUploadRecord ( Cursor cursor )
    {
        AdUploadRecord record = new AdUploadRecord();

        record.setId( cursor.getInt(
            cursor.getColumnIndex( "_id" )
        ) );

        record.setChannel( cursor.getString(
            cursor.getColumnIndex( "channel" )
        ) );

        record.setFromApp( cursor.getString(
            cursor.getColumnIndex( "fromApp" )
        ) );

        record.setRecommendApp( cursor.getString(
            cursor.getColumnIndex( "recommendApp" )
        ) );

        record.setAdType( cursor.getString(
            cursor.getColumnIndex( "adType" )
        ) );

        record.setOccurDate( cursor.getInt(
            cursor.getColumnIndex( "occurDate" )
        ) );

        record.setHour( cursor.getInt(
            cursor.getColumnIndex( "hour" )
        ) );

        record.setShowNewTimes( cursor.getInt(
            cursor.getColumnIndex( "showNewTimes" )
        ) );

        record.setClickNewTimes( cursor.getInt(
            cursor.getColumnIndex( "clickNewTimes" )
        ) );

        record.setSuccessNewTimes( cursor.getInt(
            cursor.getColumnIndex( "successNewTimes" )
        ) );

        record.setShowActiveTimes( cursor.getInt(
            cursor.getColumnIndex( "showActiveTimes" )
        ) );

        record.setClickActiveTimes( cursor.getInt(
            cursor.getColumnIndex( "clickActiveTimes" )
        ) );

        record.setSuccessActiveTimes( cursor.getInt(
            cursor.getColumnIndex( "successActiveTimes" )
        ) );

        return record;
    }
}
