/*
 * Runs the live tracking screen: it shows an exercise session on a map and drives a background
 * CurrentLocationService by sending it intents that carry action strings from helperClass.ACTION.
 * Session state (whether a session exists, running or paused, start time, paused seconds,
 * distance, calories, weight and activity type) is written to SharedPreferences on every change,
 * so onCreate can rebuild the screen mid-session and onMapReady can redraw the stored path.
 * Position fixes arrive as local broadcasts while the screen is visible; each one extends
 * latLngList, adds to the distance and redraws marker and polyline. While visible, the activity
 * takes the accelerometer from the service and uses it to pause and resume automatically, handing
 * it back in onPause. A one-second Handler timer shows active time (wall-clock time minus paused
 * seconds) and recomputes calories every 15 active seconds.
 */
package com.apps.cycling.cyclinggps;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.apps.cycling.cyclinggps.Helpers.DatabaseHelper;
import com.apps.cycling.cyclinggps.Helpers.helperClass;
import com.apps.cycling.cyclinggps.Models.LocationModel;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback , SensorEventListener {

    private GoogleMap mMap;
    DatabaseHelper dbHelper;
    /**
     * Ordered points of the current track. The last entry is the reference for the next distance
     * increment. It is filled from the database in onMapReady and from location broadcasts, and
     * emptied by the stop broadcast.
     */
    List<LatLng> latLngList;
    ImageView startBtn,stopBtn;
    TextView timeText,secondText,distanceText,speedText,caloriesText;
    /**
     * startTime is persisted as a millisecond string and is the base for every elapsed-time
     * calculation; currentTime is refreshed on each timer tick.
     */
    Date startTime,currentTime;
    /**
     * True while a session exists, whether running or paused; persisted under isService_Running.
     * It gates the stop button, accelerometer takeover and restoring distance and calories.
     */
    boolean isRunning = false;
    /**
     * 0 means no session; otherwise it holds helperClass.status_Running or status_Paused. It is
     * persisted on every transition and chooses the start button's image and action.
     */
    int runningStatus = 0;
    /**
     * Total seconds spent paused, subtracted from wall-clock elapsed time. It is stored as a
     * string and read back with Long.parseLong.
     */
    long pauseSeconds = 0;
    IntentFilter mIntentFilter;
    BroadcastReceiver mReceiver;
    Handler timerHandler;
    Runnable timerRunnable;
    SharedPreferences preferences;
    int exerciseWeight = 0;
    String exerciseState = "";
    int locationUpdatesKey=0;
    Tracker mTracker;
    /**
     * distanceCovered is in kilometres, because calculateDistance uses an earth radius in km;
     * burnedCal is replaced, not accumulated, on each reportCalories call.
     */
    double distanceCovered = 0,burnedCal = 0;


    SensorManager sensorManager;
    Sensor accSensor;

    /* Storing data required for tracking steps **/
    private double mAccel, mAccelCurrent, mAccelLast;
    private float[] mGravity;
    private boolean sensorRegistered = false;
    /**
     * hitCount and hitSum collect absolute filtered values over one window; hitResult is the
     * window's average.
     */
    private int hitCount = 0;
    private double hitSum = 0;
    private double hitResult = 0;
    /**
     * Readings are summed while hitCount is at most SAMPLE_SIZE, so 51 values go into hitSum. The
     * next reading triggers the decision without being added, and the sum is divided by
     * SAMPLE_SIZE.
     */
    private final int SAMPLE_SIZE = 50; // change this sample size as you want, higher is more precise but slow to measure.
    /**
     * A window average above this counts as moving and resumes a paused session; at or below it
     * pauses a running one.
     */
    private final double THRESHOLD = 0.2; // change this threshold as you want, higher is more spike movement



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // All session values live in this private preferences file, so they survive the activity
        // being destroyed and recreated.
        preferences = getSharedPreferences(helperClass.APP_PREF, Context.MODE_PRIVATE);
        latLngList = new ArrayList<LatLng>();
        dbHelper = new DatabaseHelper(MapsActivity.this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady; mMap stays null until then.
        mapFragment.getMapAsync(this);
        mTracker = ((AnalyticsApplication)getApplication()).getDefaultTracker();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer feeds getAccelerometer for automatic pause and resume.
        accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        startBtn = (ImageView) findViewById(R.id.ac_maps_startBtn);
        stopBtn = (ImageView) findViewById(R.id.ac_maps_stopBtn);
        timeText = (TextView) findViewById(R.id.ac_maps_timeText);
        secondText = (TextView) findViewById(R.id.ac_maps_secText);
        distanceText = (TextView) findViewById(R.id.ac_maps_distanceText);
        speedText = (TextView) findViewById(R.id.ac_maps_speedText);
        caloriesText = (TextView) findViewById(R.id.ac_maps_caloriesText);
        // Restore session flags first, because the branches below and both click listeners depend
        // on them.
        isRunning = preferences.getBoolean(helperClass.isService_Running,false);
        runningStatus = preferences.getInt(helperClass.runningStatus,0);
        pauseSeconds = Long.parseLong(preferences.getString(helperClass.pauseSeconds,"0"));

        // Distance and calories are restored only for an existing session; the default "0" is
        // treated as nothing saved. For example, a stored "3.456" shows as "3.5 Km".
        if(isRunning){
            // get distance from preferences
            String distance = preferences.getString(helperClass.distanceCovered,"0");
            if(!distance.equalsIgnoreCase("0")){
                distanceText.setText(String.format("%.1f Km",Double.parseDouble(distance)));
                distanceCovered = Double.parseDouble(distance);
            }

            // get calories from preferences
            String calories = preferences.getString(helperClass.caloriesCons,"0");
            if(!calories.equalsIgnoreCase("0")){
                caloriesText.setText(String.format("%.2f",Double.parseDouble(calories)));
                burnedCal = Double.parseDouble(calories);
            }

            exerciseWeight = preferences.getInt(helperClass.weightInKg,0);
            exerciseState = preferences.getString(helperClass.exerciseState,"");
        }

        // Running: the timer restarts from the persisted start time and subtracts pauseSeconds, so
        // the displayed time continues where it was.
        if(runningStatus==helperClass.status_Running){

            startBtn.setImageResource(R.drawable.state_pause);
            String startTimeString = preferences.getString(helperClass.startTime,"0");
            if(!startTimeString.equalsIgnoreCase("0")){
                startTime = new Date(Long.parseLong(startTimeString));
                startTimer();
            }

        }else if(runningStatus == helperClass.status_Paused){

            // Paused: no timer is started. The frozen time is computed from the stored pause
            // moment instead of now.
            startBtn.setImageResource(R.drawable.state_resume);
            String startTimeString = preferences.getString(helperClass.startTime,"0");
            if(!startTimeString.equalsIgnoreCase("0")){
                startTime = new Date(Long.parseLong(startTimeString));
            }
            String onPauseTime = preferences.getString(helperClass.onPauseTime,"0");
            if(onPauseTime != null){
                if(!onPauseTime.equalsIgnoreCase("0")){
                    Date date = new Date(Long.parseLong(onPauseTime));
                    // Example: paused 5,400 s after start with pauseSeconds 600 gives 4,800 s, so
                    // hours 1, mins 20 and seconds 0, shown as "01 : 20" and "00".
                    long diff = date.getTime() - startTime.getTime();
                    long seconds = (TimeUnit.MILLISECONDS.toSeconds(diff) - pauseSeconds);
                    long hours = ((seconds) / (60*60));
                    long mins = ((seconds / (60)) % 60);

                    // Hours and minutes are floored at zero for the case where pauseSeconds
                    // exceeds the elapsed span.
                    if(hours<0){
                        hours =0;
                    }
                    if(mins<0){
                        mins=0;
                    }
                    timeText.setText(String.format("%02d : %02d",hours,mins));
                    secondText.setText(String.format("%02d",seconds%60));
                }
            }

        }else{
            startBtn.setImageResource(R.drawable.state_start);
        }




        // The start button runs three steps: permission check, location-services check, then
        // either set up a new session (idle) or toggle pause and resume.
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog appears only when neither fine nor coarse location is granted; either
                // one is enough to continue.
                if (ActivityCompat.checkSelfPermission(MapsActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(MapsActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                    AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
                    builder.setTitle("Location Required");
                    builder.setMessage("This App calculates your distance and speed on basis of location, So Location permission is required in order to use this app. \nPlease Allow Location Permission");
                    builder.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    // The permission request runs on cancel. Close calls cancel(), so Close, back
                    // and tapping outside all lead to the request with code 101, handled in
                    // onRequestPermissionsResult.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ActivityCompat.requestPermissions(MapsActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                        }
                    });
                    builder.show();
                } else {

                    // With location services off, only a toast is shown and no state changes.
                    if(!helperClass.isLocationEnabled(MapsActivity.this)){
                        helperClass.showToast(MapsActivity.this,"Please Turn On Location Services");
                        return;
                    }

                    // Idle: a dialog collects body weight and activity type before any service
                    // intent is sent.
                    if(runningStatus == 0){


                        AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
                        View view = LayoutInflater.from(MapsActivity.this).inflate(R.layout.layout_dialog_starttrack,null);
                        builder.setView(view);
                        final TextInputLayout weightText = (TextInputLayout) view.findViewById(R.id.dialog_input_startTrack_weightText);
                        final RadioGroup stateGroup = (RadioGroup) view.findViewById(R.id.dialog_input_startTrack_stateRadio);

                        // A positive button must be set on the builder, or
                        // getButton(BUTTON_POSITIVE) would return null after show().
                        builder.setPositiveButton(getResources().getString(R.string.start), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // replaced below so the dialog stays open on invalid input
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        // positive button only dismisses the dialog when the input is valid
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Invalid weight leaves the dialog open with a toast; valid input
                                // is later parsed with Integer.parseInt.
                                String weight = weightText.getEditText().getText().toString();
                                if(helperClass.isValidNumber(weight)){

                                    // With no radio button checked the id is -1, no case matches
                                    // and state stays empty.
                                    int stateId = stateGroup.getCheckedRadioButtonId();
                                    String state = "";
                                    switch(stateId){
                                        case R.id.dialog_input_startTrack_stateCycling:
                                            state = getResources().getString(R.string.cycling);
                                            break;
                                        case R.id.dialog_input_startTrack_stateRunning:
                                            state = getResources().getString(R.string.running);
                                            break;
                                        case R.id.dialog_input_startTrack_stateWalking:
                                            state = getResources().getString(R.string.walking);
                                            break;
                                    }


                                    // If state fails isValidString, the dialog stays open and no
                                    // message is shown.
                                    if(helperClass.isValidString(state)){
                                        // Weight and type go into fields for reportCalories and
                                        // into preferences so onCreate can restore them, before
                                        // startService begins the session.
                                        exerciseWeight = Integer.parseInt(weight);
                                        exerciseState = state;
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putInt(helperClass.weightInKg,Integer.parseInt(weight));
                                        editor.putString(helperClass.exerciseState,state);
                                        editor.apply();
                                        dialog.dismiss();
                                        startService();
                                    }

                                }else{
                                    helperClass.showToast(MapsActivity.this,getResources().getString(R.string.invalid_weight));
                                }
                            }
                        });
                    }else{
                        // An existing session toggles: stopLocationUpdates pauses and
                        // startLocationUpdates resumes.
                        if (runningStatus == helperClass.status_Running) {
                            stopLocationUpdates();
                        } else if (runningStatus == helperClass.status_Paused) {
                            startLocationUpdates();
                        }
                    }

                }
            }
        });


        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the stop intent is sent here. Fields and texts are reset by the receiver
                // when a STOPFOREGROUND_ACTION broadcast arrives.
                if(isRunning)
                    stopService();
            }
        });

    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on mMap is usable by the receiver, drawPolyLine and the permission callback.
        mMap = googleMap;

        // The my-location layer and zoom controls are enabled only when a location permission is
        // already held; otherwise the same explain-then-request dialog as the start button is
        // shown.
        if (ActivityCompat.checkSelfPermission(MapsActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MapsActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


            AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
            builder.setTitle("Location Required");
            builder.setMessage("This App calculates your distance and speed on basis of location, So Location permission is required in order to use this app. \nPlease Allow Location Permission");
            builder.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ActivityCompat.requestPermissions(MapsActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                }
            });
            builder.show();
        } else {
            mMap.setMyLocationEnabled(true);

            mMap.getUiSettings().setZoomControlsEnabled(true);
        }

        // "-1" means no saved track key. Otherwise the stored points for that key are loaded in
        // order into latLngList and drawn, so a recreated screen shows the path so far.
        String savedKey = preferences.getString(helperClass.currentKey,"-1");
        if(!savedKey.equalsIgnoreCase("-1")){
            List<LocationModel> latLngModels = dbHelper.getAllLocationsByKey(savedKey);
            if(latLngModels!=null){
                if(latLngModels.size()>0){
                    LatLng latLng;
                    for(LocationModel latLngModel : latLngModels){

                        latLng = new LatLng(Double.valueOf(latLngModel.getLati()),Double.valueOf(latLngModel.getLongi()));
                        latLngList.add(latLng);
                    }
                    // draw polyline in map
                    drawPolyLine();
                }
            }
        }



        // During a session the activity takes over the accelerometer: it tells the service to
        // unregister first, then registers itself. sensorRegistered stops onResume and this method
        // from both doing it.
        if(isRunning){

            if(!sensorRegistered){
                serviceSensorListener(helperClass.ACTION.UNREGISTER_SENSOR);
                sensorManager.registerListener(this,accSensor,SensorManager.SENSOR_DELAY_NORMAL);
                sensorRegistered = true;
            }

        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events are handled; other sensor types are ignored.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                getAccelerometer(event);
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void getAccelerometer(SensorEvent event) {
        try {
            // The values are cloned so later reads don't depend on the event's array.
            mGravity = event.values.clone();
            // Movement
            double x = mGravity[0];
            double y = mGravity[1];
            double z = mGravity[2];

            mAccelLast = mAccelCurrent;
            // The magnitude includes gravity, so a still device reads about 9.8 and delta stays
            // near zero.
            mAccelCurrent = Math.sqrt((x * x + y * y + z * z));
            double delta = mAccelCurrent - mAccelLast;
            // Each event decays mAccel by 0.9 and adds the new change. For example, after one
            // delta of 1.0 followed by zero deltas it falls 1.0, 0.9, 0.81, so steady motion or
            // rest fades while bursts of change keep it high.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter

            if(hitCount <= SAMPLE_SIZE) {
                hitCount++;
                hitSum += Math.abs(mAccel);
            } else {
                hitResult = hitSum / SAMPLE_SIZE;


                // Each branch acts only in the matching state, so repeated windows of the same
                // kind send no extra service intents.
                if(hitResult > THRESHOLD){
                    if(runningStatus == helperClass.status_Paused)
                        startLocationUpdates();
                }else{
                    if(runningStatus == helperClass.status_Running)
                        stopLocationUpdates();
                }
                // Clearing the window starts the next count from zero.
                hitCount = 0;
                hitSum = 0;
                hitResult = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try{
            // The screen view hit is sent before super.onStart; analytics failures are only
            // logged.
            mTracker.setScreenName("Start Tracking Maps Activity");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try{
            // Reports the stop to analytics after the framework's onStop; failures are only
            // logged.
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer reposts itself, so it is removed with the screen; onCreate starts it again
        // for a running track.
        if(timerHandler!=null){
            timerHandler.removeCallbacks(timerRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Intent filter to register receiver which is called when location is changed;
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(helperClass.ACTION.LOCATION_BROADCAST);
            mIntentFilter.addAction(helperClass.ACTION.STOPFOREGROUND_ACTION);

            // A new receiver is built on each resume and dropped in onPause, so broadcasts update
            // the screen only while it is visible.
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (intent.getAction().equalsIgnoreCase(helperClass.ACTION.LOCATION_BROADCAST)) {

                        try {
                            if (intent.hasExtra(helperClass.locationLat) && intent.hasExtra(helperClass.locationLng)) {

                                // The whole map is cleared and then the marker and full polyline
                                // are redrawn from latLngList on every fix.
                                mMap.clear();
                                double lati = intent.getDoubleExtra(helperClass.locationLat, 0);
                                double lngi = intent.getDoubleExtra(helperClass.locationLng, 0);
                                // Speed is shown as the raw double through %s, so 12.5 shows as
                                // "12.5 Km/h".
                                double speed = intent.getDoubleExtra(helperClass.locationSpeed, 0);
                                speedText.setText(String.format("%s Km/h", speed));

                                LatLng latLng = new LatLng(lati, lngi);

                                // Distance is added once the list holds a point. Each new fix adds
                                // the span from the last stored point to it.
                                if (latLngList.size() > 0) {
                                    // Example: a step of 0.0123 km added to 1.2 gives 1.2123,
                                    // shown as "1.2 Km" and saved as a string so onCreate can
                                    // restore it.
                                    int locSize = latLngList.size();
                                    LatLng preLoc = latLngList.get(locSize - 1);
                                    double res = calculateDistance(preLoc.latitude, preLoc.longitude, latLng.latitude, latLng.longitude);
                                    distanceCovered = distanceCovered + res;
                                    distanceText.setText(String.format("%.1f Km", distanceCovered));
                                    saveStringValue(helperClass.distanceCovered,String.valueOf(distanceCovered));
                                }

                                latLngList.add(latLng);

                                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_cycling);
                                mMap.addMarker(new MarkerOptions().position(latLng).title("Current Location").icon(icon));

                                // The camera follows the fix and keeps the user's zoom unless it
                                // is further out than level 15.
                                float zoom = mMap.getCameraPosition().zoom;
                                if (zoom < 15) {
                                    zoom = 15;
                                }

                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                                drawPolyLine();
                            }
                        } catch (Exception e) {
                        }
                    }

                    // The stop broadcast returns fields, button image and texts to the idle state
                    // and stops the timer.
                    if(intent.getAction().equalsIgnoreCase(helperClass.ACTION.STOPFOREGROUND_ACTION)){
                        try{
                            mMap.clear();
                            latLngList.clear();
                            isRunning = false;
                            runningStatus = 0;
                            pauseSeconds = 0;
                            distanceCovered = 0;
                            burnedCal = 0;
                            startBtn.setImageResource(R.drawable.state_start);

                            if(timerHandler!=null){
                                timerHandler.removeCallbacks(timerRunnable);
                            }
                            secondText.setText("00");
                            timeText.setText("00:00");
                            distanceText.setText("0.0 Km");
                            speedText.setText("000 Km/h");
                            caloriesText.setText("0.00");


                        }catch(Exception e){
                        }
                    }

                }
            };

            // LocalBroadcastManager delivers only broadcasts sent inside this app process.
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mIntentFilter);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // Same accelerometer takeover as in onMapReady, for a resume that happens after the
            // map is already ready.
            if(isRunning){

                if(!sensorRegistered){
                    serviceSensorListener(helperClass.ACTION.UNREGISTER_SENSOR);
                    sensorManager.registerListener(this,accSensor,SensorManager.SENSOR_DELAY_NORMAL);
                    sensorRegistered = true;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
                mReceiver = null;
            }
            // The accelerometer goes back to the service through REGISTER_SENSOR. Clearing
            // sensorRegistered lets the next onResume or onMapReady take it over again.
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
            serviceSensorListener(helperClass.ACTION.REGISTER_SENSOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code used by both permission dialogs.
        if (requestCode == 101) {


            // Only the first result is checked, which is fine location as the first entry of the
            // requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                mMap.setMyLocationEnabled(true);


            }
        }
    }


    /**
     * This overload has the same name as Context.startService(Intent), which it calls below. The
     * session begins only from idle: status becomes Running, the start time is saved, and the
     * timer starts.
     */
    public void startService(){
        try{
            Intent intentService = new Intent(MapsActivity.this,CurrentLocationService.class);
            if(runningStatus == 0){
                startBtn.setImageResource(R.drawable.state_pause);
                runningStatus = helperClass.status_Running;
                intentService.setAction(helperClass.ACTION.STARTFOREGROUND_ACTION);
                startTime = new Date();
                saveStringValue(helperClass.startTime,String.valueOf(startTime.getTime()));
                startTimer();
            }
            // isRunning and runningStatus are persisted together so onCreate sees a consistent
            // pair.
            isRunning = true;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(helperClass.isService_Running, isRunning);
            editor.putInt(helperClass.runningStatus,runningStatus);
            editor.apply();
            startService(intentService);
            // The activity listens to the accelerometer as soon as the session begins.
            sensorManager.registerListener(this,accSensor,SensorManager.SENSOR_DELAY_NORMAL);


        }catch (Exception e){

        }
    }

    /**
     * Resume: called from the start button and from getAccelerometer when movement returns.
     */
    public void startLocationUpdates(){

        try{
            Intent intentService = new Intent(MapsActivity.this,CurrentLocationService.class);
            if(runningStatus == helperClass.status_Paused){
                startBtn.setImageResource(R.drawable.state_pause);
                runningStatus = helperClass.status_Running;
                intentService.setAction(helperClass.ACTION.STARTLOCATION_UPDATE);
                // The pause length is added to pauseSeconds. For example, onPauseTime 1,000,000 ms
                // and now 1,150,000 ms add 150 s.
                String onPauseTime = preferences.getString(helperClass.onPauseTime,"0");
                if (!onPauseTime.equalsIgnoreCase("0")){
                    Date resumeTime = new Date();
                    Date pauseTime = new Date(Long.parseLong(onPauseTime));
                    long diff = resumeTime.getTime() - pauseTime.getTime();
                    pauseSeconds = pauseSeconds + TimeUnit.MILLISECONDS.toSeconds(diff);
                }
                // The total is saved before the timer restarts, so a recreated screen subtracts
                // the same amount.
                saveStringValue(helperClass.pauseSeconds,String.valueOf(pauseSeconds));
                startTimer();
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(helperClass.runningStatus,runningStatus);
            editor.apply();
            startService(intentService);


        }catch (NumberFormatException e){

        }

    }

    /**
     * Pause: called from the start button and from getAccelerometer when movement stops. It stops
     * the timer and saves the pause moment, which startLocationUpdates and onCreate both read.
     */
    public void stopLocationUpdates(){

        try{
            Intent intentService = new Intent(MapsActivity.this,CurrentLocationService.class);
            if(runningStatus == helperClass.status_Running){
                startBtn.setImageResource(R.drawable.state_resume);
                runningStatus = helperClass.status_Paused;
                intentService.setAction(helperClass.ACTION.STOPLOCATION_UPDATE);
                if (timerHandler != null){
                    timerHandler.removeCallbacks(timerRunnable);
                }
                saveStringValue(helperClass.onPauseTime,String.valueOf(new Date().getTime()));
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(helperClass.runningStatus,runningStatus);
            editor.apply();
            startService(intentService);

        }catch (Exception e){

        }
    }

    /**
     * Only sends the stop action to the service; no local state changes here.
     */
    public void stopService() {
        try{
            Intent notificationIntent = new Intent(MapsActivity.this, CurrentLocationService.class);
            notificationIntent.setAction(helperClass.ACTION.STOPFOREGROUND_ACTION);
            startService(notificationIntent);
        }catch (Exception e){

        }
    }


    /**
     * The whole of latLngList is drawn as one red, 10-pixel-wide line. Callers that clear the map
     * first avoid stacking copies of it.
     */
    public void drawPolyLine(){
        try {
            PolylineOptions options = new PolylineOptions();
            options.addAll(latLngList);
            options.width(10);
            options.color(Color.RED);
            mMap.addPolyline(options);
        }catch(Exception e){

        }
    }


    /**
     * A new Handler is made on the calling thread, and run() is called directly so the display
     * updates at once instead of a second later.
     */
    public void startTimer(){

        try {
            timerHandler = new Handler();
            timerRunnable = new Runnable() {
                @Override
                public void run() {

                    currentTime = new Date();
                    long diff = currentTime.getTime() - startTime.getTime();
                    // Example: 3,725 s since start with pauseSeconds 125 gives 3,600 active
                    // seconds, shown as "01:00" and "00".
                    long seconds = (TimeUnit.MILLISECONDS.toSeconds(diff) - pauseSeconds);
                    long hours = ((seconds) / (60 * 60));
                    long mins = ((seconds / (60)) % 60);
                    if (hours < 0) {
                        hours = 0;
                    }
                    if (mins < 0) {
                        mins = 0;
                    }
                    timeText.setText(String.format("%02d:%02d", hours, mins));
                    secondText.setText(String.format("%02d", seconds % 60));

                    // Calories are recomputed when the active seconds are a multiple of 15,
                    // including 0 on the first tick of a new session.
                    if(seconds %15==0){
                        reportCalories(seconds);
                    }

                    // The runnable reposts itself every second until removeCallbacks is called on
                    // pause, stop or destroy.
                    timerHandler.postDelayed(timerRunnable, 1000);
                }
            };

            timerRunnable.run();
        }catch(Exception e){

        }
    }

    /**
     * Sends a bare action such as REGISTER_SENSOR or UNREGISTER_SENSOR to the service.
     */
    public void serviceSensorListener(String action){
        try{
            Intent sensorIntent = new Intent(MapsActivity.this,CurrentLocationService.class);
            sensorIntent.setAction(action);
            startService(sensorIntent);
        }catch(Exception e){

        }
    }

    /**
     * apply() writes asynchronously. Numeric session values are stored as strings through here and
     * read back with parseLong or parseDouble.
     */
    public void saveStringValue(String key,String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key,value);
        editor.apply();
    }

    /**
     * The haversine formula with R in kilometres gives the great-circle distance in km. For
     * example, two points 0.001° of latitude apart on the same meridian are about 0.111 km apart.
     */
    public double calculateDistance(double lati1, double longi1,double lati2,double longi2) {
        double res = 0;
        try {
            int R = 6371; // km
            double dLat = deg2rad(lati2 - lati1);
            double dLon = deg2rad(longi2 - longi1);
            double a =
                    Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                            Math.cos(deg2rad(lati1)) * Math.cos(deg2rad(lati2)) *
                                    Math.sin(dLon / 2) * Math.sin(dLon / 2);
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            res = R * c;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 when an exception is caught, which adds nothing to the distance.
        return res;
    }

    /**
     * diff is active seconds, not a time difference. Weight in kg is converted to pounds with
     * 2.20462, then multiplied by a per-minute rate and by the minutes.
     */
    public void reportCalories(long diff){

        try{
            if(exerciseState.equalsIgnoreCase(getResources().getString(R.string.running)) || exerciseState.equalsIgnoreCase(getResources().getString(R.string.cycling))){

                // Example: 70 kg cycling for 900 s gives 70 × 2.20462 × 0.0943 × 15, about 218.29.
                burnedCal = exerciseWeight*2.20462*0.0943*(diff/60.0);
            }else if(exerciseState.equals(getResources().getString(R.string.walking))){
                burnedCal = exerciseWeight*2.20462*0.0543*(diff/60.0);
            }
            // If the type matches none of the three, burnedCal keeps its previous value and is
            // shown and saved again.
            caloriesText.setText(String.format("%.2f",burnedCal));
            saveStringValue(helperClass.caloriesCons,String.valueOf(burnedCal));
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    //This function converts decimal degrees to radians
    public double deg2rad(double deg) {
        // Example: 180 degrees returns π.
        return (deg * (Math.PI / 180.0));
    }

}
