/* Stand-in for the Facebook Audience Network SDK (not available here): no network, events answered on the main thread. */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);
    void onError(Ad ad, AdError error);
    void onInterstitialDisplayed(Ad ad);
    void onAdClicked(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
