/*
 * Stand-in for the AppLovin ad SDK: the served applovin-sdk versions lack isAdReadyToDisplay(),
 * which the app calls, and an ad service is not rebuilt here. As offline, it never has an ad to
 * show.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public interface AppLovinInterstitialAdDialog {
    boolean isAdReadyToDisplay();

    void showAndRender(AppLovinAd ad);

    void setAdDisplayListener(AppLovinAdDisplayListener listener);
}
