/*
 * Network names a config entry may use; unknown interstitial names map to DUMMY.
 */
package com.lorsalin.blockmod.mcpe.ads;

public enum AdNetwork {
    ADMOB, STARTAPP, FACEBOOK, APPNEXT, DUMMY
}
