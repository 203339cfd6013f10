/*
 * Keeps recorded GPS points and finished tracks in a local SQLite database with two tables,
 * locations and tracks, and stores every value as text. Points carry a key shared with their
 * track, so a track's points are fetched and removed by that key. Each method opens the database
 * for its own work, and most close it again before returning. Exceptions are caught and turned
 * into -1, null or a silent return, so callers must check those values.
 */
package com.apps.cycling.cyclinggps.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.apps.cycling.cyclinggps.Models.LocationModel;
import com.apps.cycling.cyclinggps.Models.TrackModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number runs onUpgrade on existing installs, which drops and recreates both
     * tables and loses all stored points and tracks.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "location_db";

    public DatabaseHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Coordinates, speeds, times, distance and calories are all TEXT. Readers such as
            // TracksAdapter parse them back into numbers.
            String CREATE_LOCATION_QUERY = "CREATE TABLE locations(id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT,lati TEXT,longi TEXT,speed TEXT)";
            String CREATE_TRACKS_TABLE = "CREATE TABLE tracks(id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT,startTime TEXT,totalTime TEXT,distance TEXT,calories TEXT,date TEXT)";
            db.execSQL(CREATE_LOCATION_QUERY);
            db.execSQL(CREATE_TRACKS_TABLE);
        }catch (SQLException e){
            // A failure here is only printed, so the database can be left without tables, and
            // later queries then fail inside their own catch blocks.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String DROP_LOCATION_QUERY = "DROP TABLE IF EXISTS locations";
            String DROP_TRACKS_QUERY = "DROP TABLE IF EXISTS tracks";
            db.execSQL(DROP_LOCATION_QUERY);
            db.execSQL(DROP_TRACKS_QUERY);
            // Recreating through onCreate keeps the schema defined in one place. Old rows are not
            // migrated.
            onCreate(db);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public long insertLocation(LocationModel model){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", model.getKey());
            values.put("lati", model.getLati());
            values.put("longi", model.getLongi());
            values.put("speed", model.getSpeed());
            // SQLiteDatabase.insert returns the new row id, or -1 on failure. The catch also
            // returns -1, so callers test a single value.
            long insert = db.insert("locations", null, values);
            db.close();
            return insert;
        }catch (Exception e){
            return -1;
        }
    }
    public List<LocationModel> getAllLocationsByKey(String key){
        try {
            List<LocationModel> arrayList = new ArrayList<>();
            SQLiteDatabase db = this.getReadableDatabase();
            // Every row is read and the key is matched in Java, ignoring case. No match gives an
            // empty list, while any exception gives null.
            String SELECT_QUERY = "SELECT * FROM locations";
            Cursor cursor = db.rawQuery(SELECT_QUERY, null);
            if (cursor.moveToFirst()) {
                do {
                    LocationModel model = new LocationModel();
                    model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    model.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    model.setLati(cursor.getString(cursor.getColumnIndex("lati")));
                    model.setLongi(cursor.getString(cursor.getColumnIndex("longi")));
                    model.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
                    if(model.getKey().equalsIgnoreCase(key)){
                        arrayList.add(model);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return arrayList;
        }catch (Exception e){
            return null;
        }
    }
    public void deleteLocationByKey(String key){
        try {
            // the lookup closes the shared database, so it runs before opening it for writing
            List<LocationModel> allLocationsByKey = getAllLocationsByKey(key);
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            // A null result means the lookup failed, and an empty list means there are no points.
            // In both cases nothing is deleted.
            if(allLocationsByKey !=null && allLocationsByKey.size()>0){
                for (LocationModel model:allLocationsByKey) {
                    // Rows are deleted one id at a time, with one statement per point.
                    sqLiteDatabase.delete("locations","id = ?",new String[]{String.valueOf(model.getId())});
                }
            }
            sqLiteDatabase.close();
        }catch (Exception e){

        }
    }




    public long insertTrackModel(TrackModel trackModel){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", trackModel.getKey());
            values.put("startTime", trackModel.getStartTime());
            values.put("totalTime", trackModel.getTotalTime());
            values.put("distance", trackModel.getDistance());
            values.put("calories", trackModel.getCalories());
            values.put("date", trackModel.getDate());
            // The return value is the new track's row id, which is what ShowTrackDetailsActivity
            // later receives through TracksAdapter.
            long insert = db.insert("tracks", null, values);
            db.close();
            return insert;
        }catch (Exception e){
            return -1;
        }
    }
    /**
     * An unknown id gives an empty cursor, which is closed, and null is returned.
     */
    public TrackModel getTrackModel(int id){
        try {
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            // Columns are read by name through getColumnIndex, so their order in this array does
            // not matter.
            Cursor cursor = sqLiteDatabase.query("tracks", new String[]{"id", "startTime", "key", "totalTime", "distance", "calories","date"}, "id=?",
                    new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && !cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            TrackModel model = new TrackModel();
            model.setId(cursor.getInt(cursor.getColumnIndex("id")));
            model.setKey(cursor.getString(cursor.getColumnIndex("key")));
            model.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
            model.setTotalTime(cursor.getString(cursor.getColumnIndex("totalTime")));
            model.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
            model.setCalories(cursor.getString(cursor.getColumnIndex("calories")));
            model.setDate(cursor.getString(cursor.getColumnIndex("date")));
            cursor.close();
            sqLiteDatabase.close();
            return model;
        }catch (Exception e){
            return null;
        }
    }
    public List<TrackModel> getAllTrackModels(){
        try {
            List<TrackModel> trackModels = new ArrayList<>();
            SQLiteDatabase db = this.getReadableDatabase();
            String SELECT_QUERY = "SELECT * FROM tracks";
            // The query has no ORDER BY, so the row order is whatever SQLite returns. An empty
            // table gives an empty list, and an exception gives null.
            Cursor cursor = db.rawQuery(SELECT_QUERY, null);
            if (cursor.moveToFirst()) {
                do {
                    TrackModel model = new TrackModel();
                    model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    model.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    model.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
                    model.setTotalTime(cursor.getString(cursor.getColumnIndex("totalTime")));
                    model.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
                    model.setCalories(cursor.getString(cursor.getColumnIndex("calories")));
                    model.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    trackModels.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return trackModels;
        }catch (Exception e){
            return null;
        }
    }
    public void deleteTrackModel(int id){
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            // Only the tracks row is removed. Points in locations that share its key remain until
            // deleteLocationByKey is called with that key.
            sqLiteDatabase.delete("tracks","id=?",new String[]{String.valueOf(id)});
        }catch (Exception e){

        }
    }


}
