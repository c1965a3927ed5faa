/*
 * Extends the CRUD operations on analytics events with storage for upload counter rows and three
 * event queries that select by upload flag, click type, install flag and time window.
 */
package com.prirara.sdk.db;

import com.prirara.sdk.ad.db.model.AdUploadRecord;
import com.prirara.sdk.ad.db.model.AnalyticsEvent;

import java.util.List;

/**
 * A repository collection of ad event.
 */
public interface AdEventRepository extends CrudRepository< AnalyticsEvent >
{
    void insertUpload ( AdUploadRecord record );

    void deleteUploadRecords ( List< AdUploadRecord > records );

    List< AdUploadRecord > queryAllUploads ();

    List< AnalyticsEvent > queryNotUploaded ( int size );

    List< AnalyticsEvent > queryRecentClicks ( long interval );

    List< AnalyticsEvent > queryUploadedEvents ( long interval, int size );
}
