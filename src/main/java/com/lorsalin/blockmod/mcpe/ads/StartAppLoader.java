/*
 * Adapts one StartApp interstitial to the listener. Unlike the other loaders, load reports only
 * loaded or failed and does not read the entry's unit id. The displayed, clicked and hidden
 * callbacks are attached in show, so those events exist only once the ad is shown. show needs a
 * prior load because it uses the ad held in the field.
 */
package com.lorsalin.blockmod.mcpe.ads;

import android.app.Activity;

import com.lorsalin.blockmod.mcpe.model.Interstitial;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppLoader extends InterstitialLoader {

    private StartAppAd startAppAd;

    @Override
    public void load(Activity activity, final Interstitial interstitial) {
        startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new AdEventListener() {
            @Override public void onReceiveAd(Ad ad)         { listener.onInterstitialLoaded(interstitial); }
            @Override public void onFailedToReceiveAd(Ad ad) { listener.onInterstitialFailed(interstitial); }
        });
    }

    @Override
    public void show(final Interstitial interstitial) {
        startAppAd.showAd(new AdDisplayListener() {
            @Override public void adDisplayed(Ad ad) { listener.onInterstitialShowed(interstitial); }
            @Override public void adClicked(Ad ad)   { listener.onInterstitialClicked(interstitial); }
            @Override public void adHidden(Ad ad)    { listener.onInterstitialClosed(interstitial); }
        });
    }
}
