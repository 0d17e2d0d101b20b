/* Stand-in for the StartApp SDK (not available here): no network, events answered on the main thread. */
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.view.View;

/** A plain view in place of the banner. */
public class Banner extends View {

    public Banner(Activity activity) {
        super(activity);
    }
}
