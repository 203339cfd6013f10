/*
 * Runs one recording at a time from a foreground service, which MapsActivity starts and steers
 * with intents whose action picks the step. STARTFOREGROUND_ACTION makes a fresh UUID key and
 * starts GPS. Each fix is then stored under that key through DatabaseHelper and broadcast locally.
 * STOPFOREGROUND_ACTION turns the shared preferences that hold the track's start, pause, distance
 * and calories into one TrackModel row, then wipes them. While the accelerometer is registered,
 * onSensorChanged switches runningStatus between running and paused in those same preferences and
 * stops or restarts GPS to match.
 */
package com.apps.cycling.cyclinggps;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.apps.cycling.cyclinggps.Helpers.DatabaseHelper;
import com.apps.cycling.cyclinggps.Helpers.helperClass;
import com.apps.cycling.cyclinggps.Models.LocationModel;
import com.apps.cycling.cyclinggps.Models.TrackModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Records a track in the foreground: takes GPS fixes, stores them under the track's key and sends
 * them to MapsActivity as local broadcasts. MapsActivity drives it with the action strings of
 * helperClass.ACTION, and it holds the accelerometer for auto pause while MapsActivity is hidden.
 */
public class CurrentLocationService extends Service implements LocationListener, SensorEventListener {

    /**
     * Used both to create the channel on Android O and later and to build the notification, so the
     * two always match.
     */
    private static final String CHANNEL_ID = "trackingChannel";
    LocationManager locationManager;
    SensorManager sensorManager;
    Sensor accSensor;
    SharedPreferences preferences;
    DatabaseHelper dbHelper;

    /* Same step filter as MapsActivity.getAccelerometer **/
    private double mAccel, mAccelCurrent, mAccelLast;
    /**
     * hitCount and hitSum gather one window of filtered readings; both go back to zero after each
     * decision in onSensorChanged.
     */
    private int hitCount = 0;
    private double hitSum = 0;
    private final int SAMPLE_SIZE = 50;
    /**
     * Compared with the mean of |mAccel| over a window: above it counts as moving, at or below it
     * as still.
     */
    private final double THRESHOLD = 0.2;

    @Override
    public void onCreate() {
        super.onCreate();
        // The same preference file MapsActivity works with; every track value this service reads,
        // writes or clears lives there.
        preferences = getSharedPreferences(helperClass.APP_PREF, Context.MODE_PRIVATE);
        dbHelper = new DatabaseHelper(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor gives null on a device without an accelerometer.
        accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without an action changes nothing.
        String action = intent.getAction();
        if (helperClass.ACTION.STARTFOREGROUND_ACTION.equals(action)) {
            // The key is written before GPS starts because onLocationChanged reads it for every
            // fix; a new key on each start keeps each track's locations apart.
            saveStringValue(helperClass.currentKey, UUID.randomUUID().toString());
            // A foreground service must show an ongoing notification, and being in the foreground
            // keeps recording going while no screen is visible.
            startForeground(helperClass.NOTIFICATION_ID.LOCATION_SERVICE_ID, buildNotification());
            startLocationUpdates();
        } else if (helperClass.ACTION.STOPLOCATION_UPDATE.equals(action)) {
            // Stopping and starting here touch GPS only; the key, the foreground state and the
            // preferences stay as they are.
            stopLocationUpdates();
        } else if (helperClass.ACTION.STARTLOCATION_UPDATE.equals(action)) {
            startLocationUpdates();
        } else if (helperClass.ACTION.REGISTER_SENSOR.equals(action)) {
            // MapsActivity hands the sensor over on every pause; with no track there is nothing to do.
            if (preferences.getBoolean(helperClass.isService_Running, false)) {
                sensorManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                stopSelf();
            }
        } else if (helperClass.ACTION.UNREGISTER_SENSOR.equals(action)) {
            // Ends auto pause here; hitCount and hitSum keep their values for the next
            // registration.
            sensorManager.unregisterListener(this);
        } else if (helperClass.ACTION.STOPFOREGROUND_ACTION.equals(action)) {
            stopTrack();
        }
        // START_NOT_STICKY: if the system kills the process, the service is not recreated by
        // itself, so no restart with a null intent comes.
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists changes nothing, so this can run on every
            // start.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent notificationIntent = new Intent(this, MapsActivity.class);
        // Tapping the notification opens MapsActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Tracking your location")
                .setSmallIcon(R.drawable.ic_cycling)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    public void startLocationUpdates() {
        try {
            // GPS only, at most one fix every 1000 ms and with no minimum distance, so fixes keep
            // coming while standing still; without location permission the SecurityException is
            // printed and no updates start.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stopLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    /**
     * Saves the track from the stored state, clears that state so the next MapsActivity starts
     * fresh, tells MapsActivity to reset and leaves the foreground.
     */
    public void stopTrack() {
        // Both listeners go first so that no later fix is stored under the key and no sensor
        // window switches the status after the state is cleared.
        stopLocationUpdates();
        sensorManager.unregisterListener(this);

        // A value that was never stored reads as 0 through the "0" defaults.
        long startTime = Long.parseLong(preferences.getString(helperClass.startTime, "0"));
        // A paused track ends at the moment it was paused.
        long endTime = new Date().getTime();
        if (preferences.getInt(helperClass.runningStatus, 0) == helperClass.status_Paused) {
            endTime = Long.parseLong(preferences.getString(helperClass.onPauseTime, "0"));
        }
        long pauseSeconds = Long.parseLong(preferences.getString(helperClass.pauseSeconds, "0"));

        TrackModel trackModel = new TrackModel();
        trackModel.setKey(preferences.getString(helperClass.currentKey, "-1"));
        trackModel.setStartTime(String.valueOf(startTime));
        // Example: start 1,000,000 ms and end 4,725,000 ms give 3725 s; with 25 paused seconds the
        // stored total is 3700.
        trackModel.setTotalTime(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(endTime - startTime) - pauseSeconds));
        trackModel.setDistance(preferences.getString(helperClass.distanceCovered, "0"));
        trackModel.setCalories(preferences.getString(helperClass.caloriesCons, "0"));
        // The date shown in history comes from the start time, in pattern dd MMM yyyy with US
        // month names.
        trackModel.setDate(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(startTime)));
        dbHelper.insertTrackModel(trackModel);

        // With isService_Running removed, a later REGISTER_SENSOR finds no track and just stops
        // the service.
        preferences.edit()
                .remove(helperClass.isService_Running)
                .remove(helperClass.runningStatus)
                .remove(helperClass.startTime)
                .remove(helperClass.onPauseTime)
                .remove(helperClass.pauseSeconds)
                .remove(helperClass.distanceCovered)
                .remove(helperClass.caloriesCons)
                .remove(helperClass.currentKey)
                .apply();

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(helperClass.ACTION.STOPFOREGROUND_ACTION));
        // stopForeground(true) also removes the notification; stopSelf then ends the service.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Stores the fix under the current key, speed in km/h, and sends it to MapsActivity.
     */
    @Override
    public void onLocationChanged(Location location) {
        // getSpeed is in m/s, and times 3.6 gives km/h; for example, 5 m/s becomes 18 km/h.
        double speed = location.getSpeed() * 3.6;
        LocationModel model = new LocationModel();
        // With no stored key, the fix is saved under -1.
        model.setKey(preferences.getString(helperClass.currentKey, "-1"));
        model.setLati(String.valueOf(location.getLatitude()));
        model.setLongi(String.valueOf(location.getLongitude()));
        model.setSpeed(String.valueOf(speed));
        dbHelper.insertLocation(model);

        Intent intent = new Intent(helperClass.ACTION.LOCATION_BROADCAST);
        // Latitude, longitude and speed travel as double extras; the stored model holds the same
        // values as text.
        intent.putExtra(helperClass.locationLat, location.getLatitude());
        intent.putExtra(helperClass.locationLng, location.getLongitude());
        intent.putExtra(helperClass.locationSpeed, speed);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Auto pause and resume while MapsActivity is hidden, by the same rule as its
     * getAccelerometer, keeping the same preferences as its stopLocationUpdates and
     * startLocationUpdates.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Acceleration along each axis in m/s²; the vector length is about 9.8 when the phone lies
        // still.
        double x = event.values[0];
        double y = event.values[1];
        double z = event.values[2];
        mAccelLast = mAccelCurrent;
        mAccelCurrent = Math.sqrt((x * x + y * y + z * z));
        // mAccel decays by 0.9 each event and adds the change in magnitude, so a steady reading
        // fades toward 0 and movement keeps it away from 0; mAccel 1.0 with no change gives 0.9,
        // then 0.81.
        mAccel = mAccel * 0.9f + (mAccelCurrent - mAccelLast);

        // Readings are summed until hitCount passes SAMPLE_SIZE; the next event makes the decision
        // instead of adding its own value.
        if (hitCount <= SAMPLE_SIZE) {
            hitCount++;
            hitSum += Math.abs(mAccel);
            return;
        }
        int runningStatus = preferences.getInt(helperClass.runningStatus, 0);
        // Example: a sum of 15 gives a mean of 0.3, above 0.2, so moving; a sum of 5 gives 0.1, so
        // still.
        if (hitSum / SAMPLE_SIZE > THRESHOLD) {
            if (runningStatus == helperClass.status_Paused) {
                long pauseSeconds = Long.parseLong(preferences.getString(helperClass.pauseSeconds, "0"));
                long pauseTime = Long.parseLong(preferences.getString(helperClass.onPauseTime, "0"));
                // Example: paused 30 s ago with 10 seconds already stored gives 40, which
                // stopTrack later takes off the total time.
                pauseSeconds = pauseSeconds + TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - pauseTime);
                preferences.edit().putString(helperClass.pauseSeconds, String.valueOf(pauseSeconds))
                        .putInt(helperClass.runningStatus, helperClass.status_Running).apply();
                startLocationUpdates();
            }
        } else if (runningStatus == helperClass.status_Running) {
            // The pause moment is stored so that both resume and stopTrack can measure the paused
            // span from it.
            preferences.edit().putString(helperClass.onPauseTime, String.valueOf(new Date().getTime()))
                    .putInt(helperClass.runningStatus, helperClass.status_Paused).apply();
            stopLocationUpdates();
        }
        // Reached only after a decision; the sampling branch returns before this.
        hitCount = 0;
        hitSum = 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void saveStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
