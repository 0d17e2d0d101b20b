/*
 * Six callbacks, each given the config entry concerned; BaseActivity implements them by setting
 * that entry's state.
 */
package com.lorsalin.blockmod.mcpe.ads;

import com.lorsalin.blockmod.mcpe.model.Interstitial;

/** Events of an interstitial, passed on by its network's loader. */
public interface InterstitialListener {

    void onInterstitialShowed(Interstitial interstitial);

    void onInterstitialLoaded(Interstitial interstitial);

    void onInterstitialFailed(Interstitial interstitial);

    void onInterstitialClosed(Interstitial interstitial);

    /**
     * AdmobLoader, AppnextLoader, FacebookLoader and StartAppLoader do not call this one.
     */
    void onInterstitialTimeout(Interstitial interstitial);

    void onInterstitialClicked(Interstitial interstitial);
}
