/*
 * Shows one saved ride on a Google Map. The track id arrives as an intent extra. The track row
 * supplies total time, distance and calories, and the location rows that share the track's key
 * supply the route points and the per-point speeds. onCreate wires the views and the delete button
 * and requests the map asynchronously. All reading of the track happens in onMapReady, so the text
 * fields keep their layout defaults until the map is ready. Deleting removes the track row by id
 * and its locations by key, then closes the screen. onStart and onStop report to Google Analytics.
 */
package com.apps.cycling.cyclinggps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.cycling.cyclinggps.Helpers.DatabaseHelper;
import com.apps.cycling.cyclinggps.Helpers.helperClass;
import com.apps.cycling.cyclinggps.Models.LocationModel;
import com.apps.cycling.cyclinggps.Models.TrackModel;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShowTrackDetailsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    DatabaseHelper dbHelper;
    Tracker mTracker;
    TextView timeText,secText,distanceText,caloriesText,speedText;
    ImageView deleteBtn;
    /**
     * Route points in recorded order. drawPolyLine and the start and stop markers read this list,
     * so it must be filled before they run.
     */
    List<LatLng> latLngList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_track_details);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        dbHelper=new DatabaseHelper(this);
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        timeText=findViewById(R.id.ac_showTrackDetails_timeText);
        secText=findViewById(R.id.ac_showTrackDetails_secText);
        distanceText=findViewById(R.id.ac_showTrackDetails_distanceText);
        caloriesText=findViewById(R.id.ac_showTrackDetails_caloriesText);
        speedText=findViewById(R.id.ac_showTrackDetails_speedText);
        deleteBtn=findViewById(R.id.ac_showTrackDetails_deleteBtn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of 0, the default when the extra is missing, counts as no track. Nothing
                // is deleted when the database returns no row for the id.
                if (getIntent().hasExtra(helperClass.trackId)){
                    int trackId=getIntent().getIntExtra(helperClass.trackId,0);
                    if (trackId!=0){
                        TrackModel model=dbHelper.getTrackModel(trackId);
                        if (model!=null){
                            // The track is deleted by its numeric id, but its locations are
                            // matched by its key, so both calls are needed to remove the whole
                            // ride.
                            dbHelper.deleteTrackModel(model.getId());

                            dbHelper.deleteLocationByKey(model.getKey());
                            finish();
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);


        if (getIntent().hasExtra(helperClass.trackId)){
           int trackId=getIntent().getIntExtra(helperClass.trackId,0);
           if (trackId!=0){
               TrackModel model=dbHelper.getTrackModel(trackId);
               // The stored fields are strings and are parsed here. Total time is passed to
               // formatTime as whole seconds.
               formatTime(Long.parseLong(model.getTotalTime()));
               distanceText.setText(String.format(Locale.US,"%.2f Km", Double.parseDouble(model.getDistance())));
               caloriesText.setText(String.format(Locale.US,"%.2f", Double.parseDouble(model.getCalories())));
               // This placeholder stays when the track has no location rows. Otherwise the average
               // computed below replaces it.
               speedText.setText("000 Km/h");

               //getting all locations of tracks
               List<LocationModel> list=dbHelper.getAllLocationsByKey(model.getKey());
               if (list!=null && list.size()>0){
                   latLngList.clear();
                   double speed=0.0;
                   for (LocationModel locationModel:list){
                       LatLng latLng=new LatLng(Double.parseDouble(locationModel.getLati()),Double.parseDouble(locationModel.getLongi()));
                       latLngList.add(latLng);
                       speed=speed+Double.parseDouble(locationModel.getSpeed());
                   }

                   // Plain mean of the per-point speeds: speeds of 10, 20 and 30 give 20.0.
                   // String.valueOf prints it unrounded, so a mean of 12.345678 shows every digit.
                   speedText.setText(String.format(Locale.US,"%s Km/h", String.valueOf(speed/list.size())));
                   drawPolyLine();

                   // The first point gets the start marker and the camera moves to it. The zoom is
                   // raised to at least 15: a zoom of 4 becomes 15, but 17 is kept.
                   LatLng firstLocation=latLngList.get(0);
                   if (firstLocation!=null){
                       mMap.addMarker(new MarkerOptions().position(firstLocation).title("Start Location"));
                       float currentZoomLevel = mMap.getCameraPosition().zoom;
                       float animateZoom;
                       if(currentZoomLevel < 15){
                           animateZoom = 15;
                       }else{
                           animateZoom = currentZoomLevel;
                       }
                       mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(firstLocation,animateZoom));
                   }
                   // With a single recorded point, the start and stop markers sit on the same
                   // position.
                   LatLng lastLocation=latLngList.get(latLngList.size()-1);
                   if (lastLocation!=null){
                       mMap.addMarker(new MarkerOptions().position(lastLocation).title("Stop Location"));
                   }

               }
           }
        }

    }

    /**
     * Splits the seconds into hours and minutes in timeText and seconds in secText. For example,
     * 3725 gives 1 hour, 125 % 3600 / 60 = 2 minutes and 5 seconds, shown as "01:02" and "05".
     * Negative hours and minutes are clamped to 0.
     */
    public void formatTime(Long seconds) //Format seconds to Hour:Mins:Sec
    {

        long hours=  seconds / 3600;


        long minutes = (seconds % 3600) / 60;

        if (hours < 0 ){
            hours=0;
        }
        if (minutes<0){
            minutes=0;
        }
        String formattedHours=String.format(Locale.US,"%02d",hours);
        String formattedMinutes=String.format(Locale.US,"%02d",minutes);
        String formattedSeconds=String.format(Locale.US,"%02d",seconds % 60);
        timeText.setText(formattedHours+":"+formattedMinutes);
        secText.setText(formattedSeconds);
    }

    /**
     * Draws the whole route as one red polyline 10 pixels wide. It needs mMap to be set, so it is
     * called only from onMapReady.
     */
    public void drawPolyLine(){
        PolylineOptions options=new PolylineOptions();
        options.addAll(latLngList);
        options.width(10);
        options.color(Color.RED);
        mMap.addPolyline(options);
    }

    @Override
    protected void onStart() {
        try{
            mTracker.setScreenName("Track Details Activity");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // super.onStop() runs first here, while onStart sends its hit before calling super.
        super.onStop();
        try{
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
