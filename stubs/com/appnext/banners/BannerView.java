/* Stand-in for the Appnext SDK (not available here): no network, events answered on the main thread. */
package com.appnext.banners;

import android.content.Context;
import android.view.View;

/** A plain view in place of the banner. */
public class BannerView extends View {

    public BannerView(Context context) {
        super(context);
    }

    /**
     * Ignored in this stub, unlike the SDK.
     */
    public void setPlacementId(String placementId) {
    }
}
