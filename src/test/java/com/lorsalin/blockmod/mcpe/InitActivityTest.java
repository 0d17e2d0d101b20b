/*
 * Checks the splash end to end in Robolectric. Each test writes a config page into the rule's
 * served folder, launches the app and runs the main looper until the next activity starts. It then
 * asserts one or more of: the saved preference, the entry states in the static
 * InitActivity.config, the promotion views and the started intents. Two tests also launch again
 * with a broken or changed config to check that the splash still reaches the guide.
 */
package com.lorsalin.blockmod.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lorsalin.blockmod.mcpe.model.Interstitial;
import com.lorsalin.blockmod.mcpe.model.InterstitialState;
import com.lorsalin.blockmod.mcpe.util.PreferencesStore;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    /**
     * Gives each test a fresh folder served over HTTP for its duration; the config page written
     * there is what the splash saves.
     */
    @Rule public AppRunner.Site site = new AppRunner.Site();

    @Test
    public void savesConfigAndOpensGuideWithoutInterstitialOrder() throws Exception {
        // One ADMOB entry and an empty order list, so no interstitial is queued.
        String json = "{\"interstitials\":[{\"id\":1,\"network\":\"ADMOB\",\"unitId\":\"a\"}],\"interstitialOrders\":[],\"promoPackage\":\"\"}";
        AppRunner.writeConfig(site.getRoot(), json);
        InitActivity splash = AppRunner.launch();

        Intent next = AppRunner.runUntilStarted(splash);

        assertEquals(ModActivity.class.getName(), next.getComponent().getClassName());
        // The splash stores its re-serialized config, not the fetched text. Gson writes fields in
        // declaration order, adds the state after unitId ("a" becomes "a","state":"INIT") and
        // omits the null promoImageUrl and banner, so the rest matches exactly.
        assertEquals(json.replace("\"a\"", "\"a\",\"state\":\"INIT\""), PreferencesStore.load(splash, "app_preferences"));
        // With nothing ordered, the entry is never loaded and keeps its initial state.
        assertEquals(InterstitialState.INIT, InitActivity.config.getInterstitials().get(0).getState());

        // The static config outlives the first launch, so it is cleared before the second one.
        InitActivity.config = null;
        // A page without markers yields no config, yet the splash is still expected to open the
        // guide.
        Files.writeString(new File(site.getRoot(), "config.html").toPath(), "<html><body>no config</body></html>");
        assertEquals(ModActivity.class.getName(), AppRunner.runUntilStarted(AppRunner.launch()).getComponent().getClassName());
    }

    @Test
    public void crossPromotionOpensStoreAndCloses() throws Exception {
        // Copies a drawable from the app's resources to serve as the promotion image.
        Files.copy(new File("src/main/res/drawable/header.png").toPath(), new File(site.getRoot(), "promo.png").toPath());
        AppRunner.writeConfig(site.getRoot(), "{\"interstitials\":[],\"interstitialOrders\":[],\"promoPackage\":\"com.example.promo\","
                + "\"promoImageUrl\":\"http://localhost:" + SiteServer.PORT + "/promo.png\"}");
        InitActivity splash = AppRunner.launch();
        View frameCross = splash.findViewById(R.id.frameCrossPromotion);
        ImageView imageCross = splash.findViewById(R.id.imageCross);

        // The image arrives over HTTP, so the looper runs until the frame shows and a decoded
        // bitmap is set.
        AppRunner.runUntil(() -> frameCross.getVisibility() == View.VISIBLE && imageCross.getDrawable() instanceof BitmapDrawable);
        // While the promotion shows, the header and loading views are hidden and the close frame
        // is visible.
        assertEquals(View.GONE, splash.findViewById(R.id.ivHeader).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.relativeLayoutLoading).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.frameClose).getVisibility());

        imageCross.performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.promo", store.getDataString());

        // Closing hides the frame and shows loading again, and only after that is the guide
        // started.
        splash.findViewById(R.id.closeCrossPromotion).performClick();
        assertEquals(View.GONE, frameCross.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.relativeLayoutLoading).getVisibility());
        assertEquals(ModActivity.class.getName(), AppRunner.runUntilStarted(splash).getComponent().getClassName());
        // After the splash moves on, the image is swapped for the background drawable, checked
        // through the resource id the bitmap was created from.
        AppRunner.runUntil(() -> imageCross.getDrawable() instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) imageCross.getDrawable()).getBitmap()).getCreatedFromResId() == R.drawable.background);
    }

    @Test
    public void waterfallSkipsFailedAndUnknownAndShowsFirstLoaded() throws Exception {
        // Order [1,2,3,4]: ADMOB with an empty unit id, the unknown network OTHER, FACEBOOK and
        // APPNEXT. The expected states trace the waterfall: entries 1 and 2 are FAILED, entry 3 is
        // CLOSED because it was the first loaded and was shown, and entry 4 is LOADED but was
        // never shown.
        AppRunner.writeConfig(site.getRoot(), "{\"interstitials\":[{\"id\":1,\"network\":\"ADMOB\",\"unitId\":\"\"},"
                + "{\"id\":2,\"network\":\"OTHER\",\"unitId\":\"o\"},{\"id\":3,\"network\":\"FACEBOOK\",\"unitId\":\"f\"},"
                + "{\"id\":4,\"network\":\"APPNEXT\",\"unitId\":\"n\"}],\"interstitialOrders\":[[1,2,3,4]],\"promoPackage\":\"\"}");
        InitActivity splash = AppRunner.launch();

        Intent next = AppRunner.runUntilStarted(splash);

        assertEquals(ModActivity.class.getName(), next.getComponent().getClassName());
        List<Interstitial> interstitials = InitActivity.config.getInterstitials();
        assertEquals(InterstitialState.FAILED, interstitials.get(0).getState());
        assertEquals(InterstitialState.FAILED, interstitials.get(1).getState());
        assertEquals(InterstitialState.CLOSED, interstitials.get(2).getState());
        assertEquals(InterstitialState.LOADED, interstitials.get(3).getState());

        // Order [1,2,9], where nothing can load and id 9 matches no entry; the splash must still
        // reach the guide.
        AppRunner.writeConfig(site.getRoot(), "{\"interstitials\":[{\"id\":1,\"network\":\"ADMOB\",\"unitId\":\"\"},"
                + "{\"id\":2,\"network\":\"OTHER\",\"unitId\":\"o\"}],\"interstitialOrders\":[[1,2,9]],\"promoPackage\":\"\"}");
        assertEquals(ModActivity.class.getName(), AppRunner.runUntilStarted(AppRunner.launch()).getComponent().getClassName());
    }
}
