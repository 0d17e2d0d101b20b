/* Stand-in for the Appnext SDK (not available here): no network, events answered on the main thread. */
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
