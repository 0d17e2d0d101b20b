/*
 * Adapts one Appnext interstitial to the listener. load creates the ad for the entry's unit id,
 * registers one callback per event, each forwarding the captured entry, and only then starts
 * loading. show calls showAd on the held ad, so it needs a prior load.
 */
package com.lorsalin.blockmod.mcpe.ads;

import android.app.Activity;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.lorsalin.blockmod.mcpe.model.Interstitial;

public class AppnextLoader extends InterstitialLoader {

    private com.appnext.ads.interstitial.Interstitial interstitialAd;

    @Override
    public void load(Activity activity, final Interstitial interstitial) {
        interstitialAd = new com.appnext.ads.interstitial.Interstitial(activity, interstitial.getUnitId());
        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            // The id passed in by the SDK is ignored; only the captured entry is reported.
            @Override public void adLoaded(String bannerId) { listener.onInterstitialLoaded(interstitial); }
        });
        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            // The error text is dropped, so the listener learns only that this entry failed.
            @Override public void adError(String error) { listener.onInterstitialFailed(interstitial); }
        });
        interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
            @Override public void adOpened() { listener.onInterstitialShowed(interstitial); }
        });
        interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override public void adClicked() { listener.onInterstitialClicked(interstitial); }
        });
        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override public void onAdClosed() { listener.onInterstitialClosed(interstitial); }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void show(Interstitial interstitial) {
        interstitialAd.showAd();
    }
}
