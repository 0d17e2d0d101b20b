/*
 * Launches the splash, prints whether its loading view is visible, and waits until the splash
 * starts the next activity. It then prints the saved config, each entry's network and state, and
 * the next class. Finally it builds the guide from that intent and prints its page, its button
 * text and its banner count. A local HTTP server serves stubs/site/www for the whole run.
 */
package com.lorsalin.blockmod.mcpe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lorsalin.blockmod.mcpe.model.Interstitial;
import com.lorsalin.blockmod.mcpe.util.PreferencesStore;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import site.SiteServer;

/**
 * Starts the app in its host, Robolectric, against the stand-in site in stubs/site/www, and prints
 * what each screen shows. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Stopped in the finally block, so the port is freed even when a step throws.
        HttpServer server = SiteServer.start(new File("stubs/site/www"));
        try {
            InitActivity splash = AppRunner.launch();
            System.out.println("Splash: loading " + (splash.findViewById(R.id.relativeLayoutLoading).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            Intent next = AppRunner.runUntilStarted(splash);
            System.out.println("Splash: saved config " + PreferencesStore.load(splash, "app_preferences"));
            // InitActivity.config is static, so it is read from the class after the splash has
            // run.
            for (Interstitial interstitial : InitActivity.config.getInterstitials()) {
                System.out.println("Splash: interstitial " + interstitial.getNetwork() + " " + interstitial.getState().getName());
            }
            System.out.println("Splash: opens " + next.getComponent().getClassName());

            // Built from the splash's own intent; setup runs the create, start and resume steps.
            ModActivity guide = Robolectric.buildActivity(ModActivity.class, next).setup().get();
            Button button = guide.findViewById(R.id.btnNext);
            System.out.println("Guide: page " + shadowOf((WebView) guide.findViewById(R.id.wbContent)).getLastLoadedUrl()
                    + ", button \"" + button.getText() + "\", banners " + guide.adLayout.getChildCount());
        } finally {
            server.stop(0);
        }
    }
}
