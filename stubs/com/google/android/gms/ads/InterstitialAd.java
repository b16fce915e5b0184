/* Stand-in for the mobile ads SDK's interstitial (ads are not rebuilt): no ad can be had, so its
   listener hears onAdFailedToLoad on the main thread, and the code behind it goes on. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /** The SDK's "no fill" error code. */
    private static final int ERROR_CODE_NO_FILL = 3;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(final AdListener listener) {
        // Fires no-fill at once; the SDK calls the listener only after loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
