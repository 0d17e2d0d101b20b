/* Stand-in for the AdMob SDK (not available here): no network, events answered on the main thread. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
