/* Stand-in for the StartApp SDK (not available here): no network, events answered on the main thread. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/** Loads when StartAppSDK.init was given an app id, else fails; showing it displays and hides it. */
public class StartAppAd extends Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void onBackPressed(Context context) {
    }

    public void loadAd(AdEventListener listener) {
        handler.post(() -> {
            if (StartAppSDK.appId == null || StartAppSDK.appId.isEmpty()) listener.onFailedToReceiveAd(this);
            else listener.onReceiveAd(this);
        });
    }

    /**
     * Hides at once, unlike the SDK, which waits for the user.
     */
    public void showAd(AdDisplayListener listener) {
        handler.post(() -> {
            listener.adDisplayed(this);
            listener.adHidden(this);
        });
    }
}
