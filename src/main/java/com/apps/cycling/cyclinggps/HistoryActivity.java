package com.apps.cycling.cyclinggps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;
import com.apps.cycling.cyclinggps.Adapter.TracksAdapter;
import com.apps.cycling.cyclinggps.Helpers.DatabaseHelper;
import com.apps.cycling.cyclinggps.Models.TrackModel;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {
    Tracker mTracker;
    RecyclerView mRecycler;
    DatabaseHelper dbHelper;
    /**
     * Shared with the adapter by reference. It must be changed in place rather than reassigned, or
     * the adapter would keep showing the old list.
     */
    List<TrackModel> trackModelList;
    TracksAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        getSupportActionBar().setTitle(getResources().getString(R.string.history_tracks));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        dbHelper=new DatabaseHelper(this);

        trackModelList=new ArrayList<>();
        adapter=new TracksAdapter(trackModelList);

        mRecycler=findViewById(R.id.ac_history_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(adapter);

    }

    /**
     * Clears and notifies first, so an empty or null query result still leaves an empty list on
     * screen. Rows are added only when the database returns at least one track.
     */
    public void GetData(){
        trackModelList.clear();
        adapter.notifyDataSetChanged();
        List<TrackModel> list=dbHelper.getAllTrackModels();
        if (list!=null && list.size()>0){
            trackModelList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        try{
            mTracker.setScreenName("Tracks History Activity");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try{
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GetData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, but only the Up arrow acts. It goes through onBackPressed
        // so that it gets the same ad handling as the back key.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // When an ad is ready, the activity finishes only in adHidden, after the user closes the
        // ad, and MainActivity.loadAdd requests the next one there. Otherwise the default back
        // behaviour runs at once.
        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance( this ), this);
        if(interstitialAd.isAdReadyToDisplay()){
            interstitialAd.showAndRender(MainActivity.loadedAd);
            interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    MainActivity.loadAdd(getApplicationContext());
                    finish();
                }
            });
        }else{
            super.onBackPressed();
        }

    }
}
