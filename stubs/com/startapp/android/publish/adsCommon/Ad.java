/* Stand-in for the StartApp SDK (not available here): no network, events answered on the main thread. */
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
