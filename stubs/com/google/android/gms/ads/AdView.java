/* Stand-in for the AdMob SDK (not available here): no network, events answered on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain view in place of the banner. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored in this stub, unlike the SDK.
     */
    public void setAdUnitId(String adUnitId) {
    }
}
