/*
 * Adapts one Facebook ads interstitial to the listener. load creates the ad for the entry's unit
 * id, sets a single listener that forwards each event together with the captured entry, then
 * loads. show needs a prior load because it uses the ad held in the field.
 */
package com.lorsalin.blockmod.mcpe.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lorsalin.blockmod.mcpe.model.Interstitial;

public class FacebookLoader extends InterstitialLoader {

    private InterstitialAd interstitialAd;

    @Override
    public void load(Activity activity, final Interstitial interstitial) {
        interstitialAd = new InterstitialAd(activity, interstitial.getUnitId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override public void onAdLoaded(Ad ad)                { listener.onInterstitialLoaded(interstitial); }
            // The AdError detail is dropped, so only the failure of this entry is reported.
            @Override public void onError(Ad ad, AdError error)    { listener.onInterstitialFailed(interstitial); }
            @Override public void onInterstitialDisplayed(Ad ad)   { listener.onInterstitialShowed(interstitial); }
            @Override public void onAdClicked(Ad ad)               { listener.onInterstitialClicked(interstitial); }
            // Dismissal is reported as closed.
            @Override public void onInterstitialDismissed(Ad ad)   { listener.onInterstitialClosed(interstitial); }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void show(Interstitial interstitial) {
        interstitialAd.show();
    }
}
