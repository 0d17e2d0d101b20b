/* Stand-in for the Facebook Audience Network SDK (not available here): no network, events answered on the main thread. */
package com.facebook.ads;

public interface Ad {
}
