package com.lorsalin.blockmod.mcpe.ads;

import android.app.Activity;

import com.lorsalin.blockmod.mcpe.model.Interstitial;

/** Loads and shows the interstitials of one ad network, reporting their events to the listener. */
public abstract class InterstitialLoader {

    /**
     * Must be set before load, because every callback calls it.
     */
    public InterstitialListener listener;

    public abstract void load(Activity activity, Interstitial interstitial);

    public abstract void show(Interstitial interstitial);
}
