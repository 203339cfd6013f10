/*
 * Shows the launcher with five buttons: tracking opens MapsActivity, history opens
 * HistoryActivity, and guide, privacy and suggestions each open GuideandPrivacyActivity with
 * guidePrivacy set to 1, 2 or 3. Every button goes through openScreen, which may put an
 * interstitial in front of the next screen. loadAdd fills the static loadedAd once in onCreate and
 * again after each ad is closed. onStart reports the screen view to the shared tracker, and onStop
 * reports the stop to Google Analytics.
 */
package com.apps.cycling.cyclinggps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.apps.cycling.cyclinggps.Helpers.AdPermission;
import com.apps.cycling.cyclinggps.Helpers.helperClass;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The launcher screen: one button for each of the other screens. An interstitial ad is loaded
 * here and may be shown on the way to another screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The last interstitial received, shown by this screen and HistoryActivity.
     */
    public static AppLovinAd loadedAd;
    /**
     * Shared tracker from AnalyticsApplication, set in onCreate before onStart uses it.
     */
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // The application context is passed because the result goes to a static field rather than
        // to this screen.
        loadAdd(getApplicationContext());

        findViewById(R.id.ac_main_startTrackingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(new Intent(MainActivity.this, MapsActivity.class));
            }
        });
        findViewById(R.id.ac_main_historyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(new Intent(MainActivity.this, HistoryActivity.class));
            }
        });
        findViewById(R.id.ac_main_guideBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGuidePrivacy(1);
            }
        });
        findViewById(R.id.ac_main_privacyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGuidePrivacy(2);
            }
        });
        findViewById(R.id.ac_main_suggestionsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGuidePrivacy(3);
            }
        });
    }

    /**
     * Asks the ad service for the next interstitial and keeps it in loadedAd when one comes.
     */
    public static void loadAdd(Context context) {
        AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                loadedAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

            }
        });
    }

    public void openGuidePrivacy(int number) {
        Intent intent = new Intent(MainActivity.this, GuideandPrivacyActivity.class);
        // The number picks what GuideandPrivacyActivity shows: 1 guide, 2 privacy policy, 3
        // suggestions, as MainScreensTest checks.
        intent.putExtra(helperClass.guidePrivacy, number);
        openScreen(intent);
    }

    /**
     * When AdPermission allows it and an ad is ready, the screen opens only in adHidden, after
     * the user closes the ad, and the next ad is requested there. Otherwise it opens at once.
     */
    public void openScreen(final Intent intent) {
        // AdPermission decides on each call; MainScreensTest expects two yes answers in each run
        // of five asks.
        if (AdPermission.ad_getPermission()) {
            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
            if (interstitialAd.isAdReadyToDisplay()) {
                interstitialAd.showAndRender(loadedAd);
                // The intent parameter is final so that adHidden can start it later, after the ad
                // is gone.
                interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {

                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        loadAdd(getApplicationContext());
                        startActivity(intent);
                    }
                });
                // Returning here keeps the screen from opening twice, now and again when the ad
                // closes.
                return;
            }
        }
        // Reached when ads are not allowed this time or the dialog has no ad ready.
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        try{
            // The screen name is set on the shared tracker before the hit, so the hit carries it;
            // any failure is printed and the screen still starts.
            mTracker.setScreenName("Main Activity");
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
            // Failures are printed so that stopping the screen never throws.
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
