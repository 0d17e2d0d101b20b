/*
 * A callback with two no-argument hooks, loadInterstitials and onSplashFinished.
 */
package com.lorsalin.blockmod.mcpe.model;

public interface BlogDownloadCallback {

    void loadInterstitials();

    void onSplashFinished();
}
