/*
 * Stand-in for the AppLovin ad SDK: the served applovin-sdk versions lack isAdReadyToDisplay(),
 * which the app calls, and an ad service is not rebuilt here. As offline, it never has an ad to
 * show.
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
