package com.apps.cycling.cyclinggps;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the Google Analytics tracker that every screen reports its screen views to.
 */
public class AnalyticsApplication extends Application {
    /**
     * Google Analytics property the hits go to; replace it with the app's own property id.
     */
    private static final String TRACKING_ID = "UA-00000000-0";
    private Tracker mTracker;

    /**
     * Made once, on the first call, and shared by all screens after that.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
