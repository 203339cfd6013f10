/*
 * Drives MapsActivity and CurrentLocationService together under Robolectric and checks what they
 * leave in shared preferences, the database, the views and the map fragment's GoogleMap.
 * Robolectric records startService calls without running them, so deliverServiceIntents must
 * follow each step that may start the service. It feeds every queued intent to one lazily built
 * service, as Android would. startTrack opens the screen and submits the start dialog with 70 and
 * Running. fix and accelerometerEvents then simulate GPS fixes and sensor readings, idling the
 * main looper so posted work runs before the asserts.
 */
package com.apps.cycling.cyclinggps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.apps.cycling.cyclinggps.Helpers.DatabaseHelper;
import com.apps.cycling.cyclinggps.Helpers.helperClass;
import com.apps.cycling.cyclinggps.Models.LocationModel;
import com.apps.cycling.cyclinggps.Models.TrackModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.List;

/** Jobs 2-8: MapsActivity and CurrentLocationService, joined by intents as Android joins them. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private Application app;
    private SharedPreferences preferences;
    private LocationManager locationManager;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Null until the first intent arrives; JUnit makes a new instance per test, so each test
     * starts without a service.
     */
    private ServiceController<CurrentLocationService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With both permissions granted, start is not refused; one test revokes them later.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        preferences = app.getSharedPreferences(helperClass.APP_PREF, Context.MODE_PRIVATE);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registers the accelerometer with the shadow SensorManager, so sensor lookups and
        // listener registrations have one to use.
        shadowOf(sensorManager).addSensor(accelerometer);
    }

    /** Hands each intent that the app started the service with on to the one service. */
    private void deliverServiceIntents() {
        Intent intent;
        // getNextStartedService pops the queue, and the loop re-reads it, so intents queued while
        // an earlier one is handled are delivered too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // Created once and reused, so later intents reach the same running instance.
                service = Robolectric.buildService(CurrentLocationService.class).create();
            }
            service.get().onStartCommand(intent, 0, 1);
        }
        // Runs work the service posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog clickStart(MapsActivity activity) {
        activity.startBtn.performClick();
        // Returns the most recently created dialog, which after the click is the start dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void fillStartDialog(AlertDialog dialog, String weight, int stateId) {
        ((TextInputLayout) dialog.findViewById(R.id.dialog_input_startTrack_weightText)).getEditText().setText(weight);
        // A stateId of 0 leaves every state radio unchecked.
        if (stateId != 0) {
            ((RadioButton) dialog.findViewById(stateId)).setChecked(true);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private ActivityController<MapsActivity> startTrack() {
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        // Submits weight "70" with the Running state, the values the tests later read back.
        fillStartDialog(clickStart(controller.get()), "70", R.id.dialog_input_startTrack_stateRunning);
        deliverServiceIntents();
        return controller;
    }

    private void fix(double lat, double lng, float speedMs) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speedMs);
        // updates are asked for once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stamped after the clock moved, so consecutive fixes are one second apart in elapsed
        // time.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered to whatever GPS listeners are registered at this moment; while updates are off
        // it reaches nobody.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Still: a constant pull of gravity. Moving: the pull changes at every event. */
    private void accelerometerEvents(int count, boolean moving) {
        for (int i = 0; i < count; i++) {
            // Still gives z = 9.81 on every event. Moving alternates 12, 9.81, 12, … starting at i
            // = 0, so the reading differs from the one before.
            float z = moving && i % 2 == 0 ? 12f : 9.81f;
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0f, 0f, z}).setTimestamp(i).build());
        }
        // A pause or resume the readings trigger may start the service, so its intents are
        // delivered here.
        deliverServiceIntents();
    }

    private static int image(ImageView view) {
        // The resource id the drawable was inflated from, comparable with R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The stand-in map that a screen's map fragment holds. */
    static GoogleMap map(FragmentActivity activity) {
        // A one-element array lets the anonymous callback hand its result back.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // The fragment posts onMapReady to the main looper; without idling here, map[0] would
        // still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private boolean gpsUpdatesOn() {
        // True while at least one listener is registered for the GPS provider.
        return !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty();
    }

    @Test
    public void startWithGoodInputStartsTheServiceInTheForeground() {
        MapsActivity activity = startTrack().get();

        // The weight is stored as an int.
        assertEquals(70, preferences.getInt(helperClass.weightInKg, 0));
        assertEquals("Running", preferences.getString(helperClass.exerciseState, ""));
        assertEquals(R.drawable.state_pause, image(activity.startBtn));
        assertEquals("00:00", activity.timeText.getText().toString());
        assertTrue(gpsUpdatesOn());
        // The service went to the foreground under this notification id.
        assertEquals(helperClass.NOTIFICATION_ID.LOCATION_SERVICE_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        // The -1 default means the key is absent, so a track key must have been written.
        assertFalse(preferences.getString(helperClass.currentKey, "-1").equals("-1"));
    }

    @Test
    public void startIsRefusedWithoutPermissionLocationOrValidInput() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();

        AlertDialog dialog = clickStart(activity);
        // No state chosen: the dialog stays open.
        fillStartDialog(dialog, "70", 0);
        assertTrue(dialog.isShowing());
        // A non-numeric weight shows the invalid_weight toast, leaves the dialog open and starts
        // no service.
        fillStartDialog(dialog, "seventy", R.id.dialog_input_startTrack_stateCycling);
        assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.invalid_weight), R.id.layout_toast_text));
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedService());

        // With location turned off, the click only shows a toast.
        shadowOf(locationManager).setLocationEnabled(false);
        activity.startBtn.performClick();
        assertTrue(ShadowToast.showedCustomToast("Please Turn On Location Services", R.id.layout_toast_text));

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Cancels the latest dialog; after idling, the last permission request must carry code
        // 101.
        clickStart(activity).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void fixesAreStoredAndShown() {
        MapsActivity activity = startTrack().get();
        fix(52.0, 4.0, 5f);
        // The two fixes differ by 0.001° of latitude, both at 5 m/s.
        fix(52.001, 4.0, 5f);

        List<LocationModel> stored = new DatabaseHelper(app).getAllLocationsByKey(preferences.getString(helperClass.currentKey, "-1"));
        assertEquals(2, stored.size());
        assertEquals("52.001", stored.get(1).getLati());
        // 5 m/s × 3.6 = 18.0 km/h.
        assertEquals(18.0, Double.parseDouble(stored.get(1).getSpeed()), 1e-9);
        assertEquals("18.0 Km/h", activity.speedText.getText().toString());
        // 0.001° of latitude is about 111.2 m, so 0.1112 km. One decimal shows it as "0.1 Km".
        assertEquals(0.1112, activity.distanceCovered, 1e-4);
        assertEquals("0.1 Km", activity.distanceText.getText().toString());
        GoogleMap map = map(activity);
        // One marker at the latest fix, a polyline through both fixes, and the camera moved from
        // the new map's zoom of 2 to 15.
        assertEquals(1, map.getMarkers().size());
        assertEquals(52.001, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void pauseAndResumeByTheButtonLeavePausedTimeOut() {
        MapsActivity activity = startTrack().get();

        // Clicking while running pauses: resume icon, paused status and no GPS updates.
        activity.startBtn.performClick();
        deliverServiceIntents();
        assertEquals(R.drawable.state_resume, image(activity.startBtn));
        assertEquals(helperClass.status_Paused, preferences.getInt(helperClass.runningStatus, 0));
        assertFalse(gpsUpdatesOn());

        // as if the pause began 90 s ago
        long pausedAt = Long.parseLong(preferences.getString(helperClass.onPauseTime, "0"));
        // onPauseTime holds epoch milliseconds as a string. Moving it back 90000 ms makes the next
        // resume count 90 paused seconds.
        preferences.edit().putString(helperClass.onPauseTime, String.valueOf(pausedAt - 90000)).commit();
        activity.startBtn.performClick();
        deliverServiceIntents();
        assertEquals(R.drawable.state_pause, image(activity.startBtn));
        // pauseSeconds was empty before this pause, so it now holds exactly 90.
        assertEquals(90, Long.parseLong(preferences.getString(helperClass.pauseSeconds, "0")));
        assertTrue(gpsUpdatesOn());
    }

    @Test
    public void accelerometerPausesAndResumesOnScreenAndInTheService() {
        ActivityController<MapsActivity> controller = startTrack();
        MapsActivity activity = controller.get();

        // 104 identical readings take the activity to paused and switch GPS updates off; 52
        // changing readings bring it back to running.
        accelerometerEvents(104, false);
        assertEquals(helperClass.status_Paused, activity.runningStatus);
        assertFalse(gpsUpdatesOn());
        accelerometerEvents(52, true);
        assertEquals(helperClass.status_Running, activity.runningStatus);
        assertTrue(gpsUpdatesOn());

        // hidden: the service takes the sensor over
        controller.pause();
        deliverServiceIntents();
        // Pausing the activity unregisters its sensor listener.
        assertFalse(shadowOf(sensorManager).hasListener(activity));
        accelerometerEvents(104, false);
        // The service now handles readings, so the status is read from preferences.
        assertEquals(helperClass.status_Paused, preferences.getInt(helperClass.runningStatus, 0));
        assertFalse(gpsUpdatesOn());
        long pausedAt = Long.parseLong(preferences.getString(helperClass.onPauseTime, "0"));
        preferences.edit().putString(helperClass.onPauseTime, String.valueOf(pausedAt - 30000)).commit();
        accelerometerEvents(52, true);
        assertEquals(helperClass.status_Running, preferences.getInt(helperClass.runningStatus, 0));
        // The 30000 ms shift gives 30 paused seconds.
        assertEquals(30, Long.parseLong(preferences.getString(helperClass.pauseSeconds, "0")));
        assertTrue(gpsUpdatesOn());

        controller.resume();
        deliverServiceIntents();
        // Resuming hands the sensor back: the activity listens again and the service no longer
        // does.
        assertTrue(shadowOf(sensorManager).hasListener(activity));
        assertFalse(shadowOf(sensorManager).hasListener(service.get()));
    }

    @Test
    public void stopSavesTheTrackAndResetsScreenAndState() {
        MapsActivity activity = startTrack().get();
        fix(52.0, 4.0, 5f);
        fix(52.001, 4.0, 5f);
        // Saved now, because stopping removes currentKey from preferences.
        String key = preferences.getString(helperClass.currentKey, "-1");
        // as if started 600 s ago with 90 s paused
        long startTime = new Date().getTime() - 600000;
        preferences.edit().putString(helperClass.startTime, String.valueOf(startTime))
                .putString(helperClass.pauseSeconds, "90").putString(helperClass.caloriesCons, "80.5").commit();

        activity.stopBtn.performClick();
        deliverServiceIntents();

        List<TrackModel> tracks = new DatabaseHelper(app).getAllTrackModels();
        assertEquals(1, tracks.size());
        TrackModel track = tracks.get(0);
        assertEquals(key, track.getKey());
        assertEquals(String.valueOf(startTime), track.getStartTime());
        // 600 s elapsed − 90 s paused = 510 s; the delta of 1 allows for time passing in between.
        assertEquals(510, Long.parseLong(track.getTotalTime()), 1);
        // The distance comes from the same two fixes as in fixesAreStoredAndShown.
        assertEquals(0.1112, Double.parseDouble(track.getDistance()), 1e-4);
        // Calories are copied from the preference string unchanged.
        assertEquals("80.5", track.getCalories());
        assertFalse(track.getDate().isEmpty());

        for (String stored : new String[]{helperClass.isService_Running, helperClass.runningStatus, helperClass.startTime,
                helperClass.pauseSeconds, helperClass.distanceCovered, helperClass.caloriesCons, helperClass.currentKey}) {
            // The key name is the failure message, so a leftover key is named.
            assertFalse(stored, preferences.contains(stored));
        }
        // The service left the foreground and stopped itself.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(gpsUpdatesOn());
        // The screen returns to its start state: start icon, zero distance and calories, and no
        // polyline on the map.
        assertEquals(R.drawable.state_start, image(activity.startBtn));
        assertEquals("0.0 Km", activity.distanceText.getText().toString());
        assertEquals(0, activity.distanceCovered, 0);
        assertEquals(0, activity.burnedCal, 0);
        assertTrue(map(activity).getPolylines().isEmpty());
    }

    @Test
    public void recreatedScreenRestoresRunningAndPausedTracks() {
        ActivityController<MapsActivity> first = startTrack();
        fix(52.0, 4.0, 5f);
        fix(52.001, 4.0, 5f);
        // started 5 s ago: the timer recomputes calories only at whole 15 s
        preferences.edit().putString(helperClass.caloriesCons, "12.345")
                .putString(helperClass.startTime, String.valueOf(new Date().getTime() - 5000)).commit();

        first.pause().stop().destroy();
        // Destroying the screen removes its pending timer runnable.
        assertFalse(first.get().timerHandler.hasCallbacks(first.get().timerRunnable));
        MapsActivity running = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertEquals(R.drawable.state_pause, image(running.startBtn));
        assertEquals("0.1 Km", running.distanceText.getText().toString());
        // "12.345" is restored and shown to two decimals as "12.35".
        assertEquals("12.35", running.caloriesText.getText().toString());
        assertEquals(70, running.exerciseWeight);
        // The polyline is rebuilt from the two stored fixes.
        assertEquals(2, map(running).getPolylines().get(0).getPoints().size());

        // start 10:00:00, paused at 10:30:00 with 300 s paused before
        preferences.edit().putInt(helperClass.runningStatus, helperClass.status_Paused)
                .putString(helperClass.startTime, "1000000000000")
                .putString(helperClass.onPauseTime, "1000001800000")
                .putString(helperClass.pauseSeconds, "300").commit();
        MapsActivity paused = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertEquals(R.drawable.state_resume, image(paused.startBtn));
        // Paused at 1800000 ms after start = 1800 s; minus 300 paused s = 1500 s = 25 min 0 s. It
        // is shown as hours : minutes "00 : 25", with seconds "00".
        assertEquals("00 : 25", paused.timeText.getText().toString());
        assertEquals("00", paused.secondText.getText().toString());
    }
}
