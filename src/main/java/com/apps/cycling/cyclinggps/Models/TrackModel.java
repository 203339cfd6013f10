/*
 * Carries one track from CurrentLocationService, which fills it when a recording stops, to
 * DatabaseHelper, which stores it and gives it back to the history screens.
 */
package com.apps.cycling.cyclinggps.Models;

/**
 * One saved track; every value but the id is kept as text, as in the tracks table.
 */
public class TrackModel {
    private int id;
    private String key;
    /**
     * Start moment in epoch milliseconds, as decimal text.
     */
    private String startTime;
    /**
     * Whole seconds from start to end less paused seconds; for example, 3725 is 1 h 2 min 5 s.
     */
    private String totalTime;
    private String distance;
    private String calories;
    /**
     * Text made from startTime in pattern dd MMM yyyy.
     */
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
