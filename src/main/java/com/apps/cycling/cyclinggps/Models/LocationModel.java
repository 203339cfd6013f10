package com.apps.cycling.cyclinggps.Models;

/**
 * One stored location fix of a track; every value but the id is kept as text, as in the
 * locations table.
 */
public class LocationModel {
    private int id;
    private String key;
    private String lati;
    private String longi;
    private String speed;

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

    public String getLati() {
        return lati;
    }

    public void setLati(String lati) {
        this.lati = lati;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
