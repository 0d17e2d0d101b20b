/*
 * Adapts one AdMob interstitial to the listener. load builds the ad for the entry's unit id,
 * forwards each SDK callback together with that same entry, then requests an ad. show displays the
 * ad held in the field, so it needs a prior load on the same loader, and a second load replaces
 * the held ad.
 */
package com.lorsalin.blockmod.mcpe.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorsalin.blockmod.mcpe.model.Interstitial;

public class AdmobLoader extends InterstitialLoader {

    private InterstitialAd interstitialAd;

    @Override
    public void load(Activity activity, final Interstitial interstitial) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(interstitial.getUnitId());
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdLoaded()                { listener.onInterstitialLoaded(interstitial); }
            @Override public void onAdFailedToLoad(int error) { listener.onInterstitialFailed(interstitial); }
            @Override public void onAdOpened()                { listener.onInterstitialShowed(interstitial); }
            // Leaving the app is reported as a click.
            @Override public void onAdLeftApplication()       { listener.onInterstitialClicked(interstitial); }
            @Override public void onAdClosed()                { listener.onInterstitialClosed(interstitial); }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void show(Interstitial interstitial) {
        interstitialAd.show();
    }
}
