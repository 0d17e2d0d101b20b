package com.lorsalin.blockmod.mcpe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import site.SiteServer;

/** Runs the app in Robolectric as Android does: shared by the launcher and the tests. */
class AppRunner {

    /** Starts the launcher activity from the launch intent of the app's package. */
    static InitActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // This is the intent the launcher would start the app with.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(InitActivity.class, intent).setup().get();
    }

    /** Runs the main looper, moving its clock, while background threads work, until done. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds: that is 20 s of looper clock and at least 10 s of real sleep. The
        // sleep lets the HTTP and other background threads progress.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checks once more after the loop, so the test fails when done is still false.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the splash until it starts the next activity, and returns that activity's intent. */
    static Intent runUntilStarted(Activity activity) throws InterruptedException {
        // Peeking leaves the intent queued, and getNext then takes it, so a later call waits for a
        // new start.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Writes the config page of the stand-in site, with the JSON between the markers. */
    static void writeConfig(File root, String json) throws IOException {
        // The JSON is placed between two #HODOR# markers inside an HTML page.
        Files.writeString(new File(root, "config.html").toPath(), "<html><body>#HODOR#" + json + "#HODOR#</body></html>");
    }

    /** A folder that the stand-in site serves during the test. */
    static class Site extends TemporaryFolder {
        private HttpServer server;

        @Override
        protected void before() throws Throwable {
            super.before();
            // Each test serves its own temporary folder.
            server = SiteServer.start(getRoot());
        }

        @Override
        protected void after() {
            // The server stops before the folder is deleted.
            server.stop(0);
            super.after();
        }
    }
}
