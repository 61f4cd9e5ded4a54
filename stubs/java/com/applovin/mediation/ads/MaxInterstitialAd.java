// Stand-in for AppLovin MAX's interstitial ad, an ad service that is not served here: with no ad
// network to answer, every load fails and no ad is ever ready.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    public final String adUnitId;
    public MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once inside the call, where the SDK reports the load later.
     */
    public void loadAd() {
        listener.onAdLoadFailed(adUnitId, new MaxError() { });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
        listener.onAdDisplayFailed(null, new MaxError() { });
    }
}
