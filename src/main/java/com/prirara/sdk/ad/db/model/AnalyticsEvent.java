/*
 * Holds one raw ad event row: callers fill it through the setters, and toContentValues turns it
 * into a column map. Unlike the aggregated upload record, it keeps each event on its own with its
 * timestamp and names. Two boolean flags go into the map as integers.
 */
package com.prirara.sdk.ad.db.model;

import android.content.ContentValues;

/**
 * One row of ad_event_analytics: a show or click of an ad, and whether it was installed and sent.
 */
public class AnalyticsEvent {
    /**
     * Table row id; it is not part of the map, so inserts leave its value to the database.
     */
    private int id;
    private String channel;
    private String fromAppName;
    private String fromPackageName;
    private String appName;
    private String packageName;
    private String adType;
    private String eventType;
    private String recommendType;
    /**
     * Written to the table unchanged as a long column; the class does not fix its unit.
     */
    private long timestamp;
    /**
     * Both flags start false, so a new event is written with install 0 and upload 0 unless they
     * are set first.
     */
    private boolean install;
    private boolean upload;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFromAppName() {
        return fromAppName;
    }

    public void setFromAppName(String fromAppName) {
        this.fromAppName = fromAppName;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }

    public void setFromPackageName(String fromPackageName) {
        this.fromPackageName = fromPackageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /**
     * The row's columns, without _id.
     */
    public ContentValues toContentValues() {
        // All keys match the field names, so a renamed field also needs its key changed here and
        // in the table.
        ContentValues values = new ContentValues();
        values.put("channel", channel);
        values.put("fromAppName", fromAppName);
        values.put("fromPackageName", fromPackageName);
        values.put("appName", appName);
        values.put("packageName", packageName);
        values.put("adType", adType);
        values.put("eventType", eventType);
        values.put("recommendType", recommendType);
        values.put("timestamp", timestamp);
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false.
        values.put("install", install ? 1 : 0);
        values.put("upload", upload ? 1 : 0);
        return values;
    }
}
