/* Stand-in for the StartApp SDK (not available here): no network, events answered on the main thread. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    static String appId;

    /**
     * returnAds is ignored in this stub, unlike the SDK.
     */
    public static void init(Context context, String applicationId, boolean returnAds) {
        appId = applicationId;
    }
}
