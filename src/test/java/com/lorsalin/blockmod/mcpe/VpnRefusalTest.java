/*
 * Launches the splash activity and checks that it shows the connection-error toast, stores no
 * app_preferences and starts no other activity.
 */
package com.lorsalin.blockmod.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorsalin.blockmod.mcpe.util.PreferencesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs in its own surefire execution, in a network namespace where tun0 is up. */
@RunWith(RobolectricTestRunner.class)
public class VpnRefusalTest {

    @Test
    public void refusesToStartWithVpnUp() throws Exception {
        InitActivity splash = AppRunner.launch();
        Thread.sleep(500);
        // idle() runs only what is already queued on the main looper, so the pause above comes
        // first.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("There is an internet error connection. Please restart the app.", ShadowToast.getTextOfLatestToast());
        assertNull(PreferencesStore.load(splash, "app_preferences"));
        // Robolectric returns null here when the splash started no further activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
