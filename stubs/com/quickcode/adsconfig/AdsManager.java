/* Stand-in for the ads-config library's ad manager (ads are not rebuilt): no ad is ever shown. */
package com.quickcode.adsconfig;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;

public class AdsManager {
    private final Context context;

    private AdsManager(Context context) {
        this.context = context;
    }

    public static AdsManager getInstance(Context context) {
        return new AdsManager(context.getApplicationContext());
    }

    public void showStartAppInterstitial(Activity activity) {
        Log.i("AdsManager", "no interstitial for " + activity.getClass().getSimpleName());
    }

    public InterstitialAd createInterstitialAd() {
        return new InterstitialAd(context);
    }

    /** The slot stays empty. */
    public void addNativeExpressAd(ViewGroup container) {
        Log.i("AdsManager", "no native ad for " + container);
    }
}
