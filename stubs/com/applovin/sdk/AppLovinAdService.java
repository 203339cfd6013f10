/*
 * Stand-in for the AppLovin ad SDK: the served applovin-sdk versions lack isAdReadyToDisplay(),
 * which the app calls, and an ad service is not rebuilt here. As offline, it never has an ad to
 * show.
 */
package com.applovin.sdk;

public class AppLovinAdService {
    /** The error code of a load that found no ad. */
    static final int NO_FILL = 204;

    /** Offline, every load reports no fill. */
    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        listener.failedToReceiveAd(NO_FILL);
    }
}
