/*
 * Holds one aggregated upload row: callers fill it through the setters, and toContentValues turns
 * it into the column map for an insert or update. The id is kept on the object but left out of
 * that map, so the database keeps control of it. The six counters split into a new group and an
 * active group, each with show, click and success counts.
 */
package com.prirara.sdk.ad.db.model;

import android.content.ContentValues;

/**
 * One row of ad_event_upload: counts of an ad's events in one hour of one day.
 */
public class AdUploadRecord {
    /**
     * Row id as read back from the table; zero until set, and toContentValues never writes it.
     */
    private int id;
    private String channel;
    private String fromApp;
    private String recommendApp;
    private String adType;
    /**
     * Written as a plain int column; the class checks neither this nor hour for range.
     */
    private int occurDate;
    private int hour;
    private int showNewTimes;
    /**
     * Every counter starts at 0 on a fresh record, so any counter not set is written to the table
     * as 0.
     */
    private int clickNewTimes;
    private int successNewTimes;
    private int showActiveTimes;
    private int clickActiveTimes;
    private int successActiveTimes;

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

    public String getFromApp() {
        return fromApp;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public String getRecommendApp() {
        return recommendApp;
    }

    public void setRecommendApp(String recommendApp) {
        this.recommendApp = recommendApp;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getOccurDate() {
        return occurDate;
    }

    public void setOccurDate(int occurDate) {
        this.occurDate = occurDate;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getShowNewTimes() {
        return showNewTimes;
    }

    public void setShowNewTimes(int showNewTimes) {
        this.showNewTimes = showNewTimes;
    }

    public int getClickNewTimes() {
        return clickNewTimes;
    }

    public void setClickNewTimes(int clickNewTimes) {
        this.clickNewTimes = clickNewTimes;
    }

    public int getSuccessNewTimes() {
        return successNewTimes;
    }

    public void setSuccessNewTimes(int successNewTimes) {
        this.successNewTimes = successNewTimes;
    }

    public int getShowActiveTimes() {
        return showActiveTimes;
    }

    public void setShowActiveTimes(int showActiveTimes) {
        this.showActiveTimes = showActiveTimes;
    }

    public int getClickActiveTimes() {
        return clickActiveTimes;
    }

    public void setClickActiveTimes(int clickActiveTimes) {
        this.clickActiveTimes = clickActiveTimes;
    }

    public int getSuccessActiveTimes() {
        return successActiveTimes;
    }

    public void setSuccessActiveTimes(int successActiveTimes) {
        this.successActiveTimes = successActiveTimes;
    }

    /**
     * The row's columns, without _id.
     */
    public ContentValues toContentValues() {
        // Each key is spelled exactly like its field, so the table's column names must match;
        // renaming a field means changing its key here as well.
        ContentValues values = new ContentValues();
        // A string field left null is put into the map as a null value rather than being skipped.
        values.put("channel", channel);
        values.put("fromApp", fromApp);
        values.put("recommendApp", recommendApp);
        values.put("adType", adType);
        values.put("occurDate", occurDate);
        values.put("hour", hour);
        values.put("showNewTimes", showNewTimes);
        values.put("clickNewTimes", clickNewTimes);
        values.put("successNewTimes", successNewTimes);
        values.put("showActiveTimes", showActiveTimes);
        values.put("clickActiveTimes", clickActiveTimes);
        values.put("successActiveTimes", successActiveTimes);
        return values;
    }
}
