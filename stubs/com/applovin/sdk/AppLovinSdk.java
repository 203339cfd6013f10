/*
 * Stand-in for the AppLovin ad SDK: the served applovin-sdk versions lack isAdReadyToDisplay(),
 * which the app calls, and an ad service is not rebuilt here. As offline, it never has an ad to
 * show.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
