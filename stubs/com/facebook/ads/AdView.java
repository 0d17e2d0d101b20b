/* Stand-in for the Facebook Audience Network SDK (not available here): no network, events answered on the main thread. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain view in place of the banner. */
public class AdView extends View implements Ad {

    /**
     * Ignores the placement id, unlike the SDK.
     */
    public AdView(Context context, String placementId) {
        super(context);
    }
}
