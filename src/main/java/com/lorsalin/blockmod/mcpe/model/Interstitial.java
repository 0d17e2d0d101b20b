/*
 * One config entry as parsed by Gson, with a mutable state that listener callbacks set and
 * BaseActivity reads. It defines no equals or hashCode.
 */
package com.lorsalin.blockmod.mcpe.model;

public class Interstitial {

    private int id;
    private String network;
    private String unitId;
    private InterstitialState state = InterstitialState.INIT;

    public int getId() {
        return id;
    }

    public String getNetwork() {
        return network;
    }

    public String getUnitId() {
        return unitId;
    }

    public InterstitialState getState() {
        return state;
    }

    public void setState(InterstitialState state) {
        this.state = state;
    }
}
