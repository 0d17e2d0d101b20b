/* Stand-in for the Appnext SDK (not available here): no network, events answered on the main thread. */
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/** Loads when it has a placement id, else fails; showing it opens and closes it. */
public class Interstitial {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;
    private OnAdOpened onAdOpened;
    private OnAdClosed onAdClosed;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) { onAdLoaded = callback; }
    public void setOnAdErrorCallback(OnAdError callback) { onAdError = callback; }
    public void setOnAdOpenedCallback(OnAdOpened callback) { onAdOpened = callback; }
    public void setOnAdClickedCallback(OnAdClicked callback) { }
    public void setOnAdClosedCallback(OnAdClosed callback) { onAdClosed = callback; }

    public void loadAd() {
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) onAdError.adError("No Ads");
            else onAdLoaded.adLoaded(placementId);
        });
    }

    /**
     * Closes at once after opening, unlike the SDK, which waits for the user to close the ad.
     */
    public void showAd() {
        handler.post(() -> {
            onAdOpened.adOpened();
            onAdClosed.onAdClosed();
        });
    }
}
