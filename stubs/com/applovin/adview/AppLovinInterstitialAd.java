/*
 * Stand-in for the AppLovin ad SDK: the served applovin-sdk versions lack isAdReadyToDisplay(),
 * which the app calls, and an ad service is not rebuilt here. As offline, it never has an ad to
 * show.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    /** A dialog with no ad: never ready, and showing it shows nothing. */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            @Override
            public boolean isAdReadyToDisplay() {
                return false;
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            }
        };
    }
}
