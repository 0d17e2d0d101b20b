/*
 * Exercises the guide activity in Robolectric: page changes with the Next button, the
 * permission-gated download of a served file, the rate dialog, opening the game and the configured
 * banner. Each test first seeds what it needs: the saved config through start, files through the
 * site rule, permissions through the application shadow. It then clicks and either idles the main
 * looper or, for background work, polls with AppRunner.runUntil.
 */
package com.lorsalin.blockmod.mcpe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.lorsalin.blockmod.mcpe.util.PreferencesStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModActivityTest {

    /**
     * A fresh served folder per test; the download fetches LuckyBlock.zip from it, and a missing
     * file gives a 404.
     */
    @Rule public AppRunner.Site site = new AppRunner.Site();
    private ModActivity guide;
    private Button next;

    /** Starts the guide after the splash saved the given config (null: none). */
    private void start(String config) {
        // The config must be saved before setup() creates the guide; with null nothing is written.
        if (config != null) {
            PreferencesStore.save(RuntimeEnvironment.getApplication(), "app_preferences", config);
        }
        guide = Robolectric.buildActivity(ModActivity.class).setup().get();
        next = guide.findViewById(R.id.btnNext);
    }

    private String page() {
        return shadowOf((WebView) guide.findViewById(R.id.wbContent)).getLastLoadedUrl();
    }

    /** Grants the given permissions, goes to step 2 and clicks Download (a 404 unless the site holds the mod). */
    private void download(String... granted) throws Exception {
        // With no names given nothing is granted, so clicking Download leads to a permission
        // request rather than a download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        start(null);
        next.performClick();
        next.performClick();
        next.performClick();
    }

    @Test
    public void pagesAdvanceAfterOrderOneInterstitialCloses() throws Exception {
        // Orders [[1],[2]]: order one holds only entry 2, the APPNEXT one, while entry 1 sits in
        // order zero. No banner is configured.
        start("{\"interstitials\":[{\"id\":1,\"network\":\"ADMOB\",\"unitId\":\"\"},{\"id\":2,\"network\":\"APPNEXT\",\"unitId\":\"n\"}],"
                + "\"interstitialOrders\":[[1],[2]]}");
        // Runs queued main-looper tasks so the first page is loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/main.html", page());
        assertEquals(0, guide.adLayout.getChildCount());
        assertEquals("fonts/Minecrafter.ttf", shadowOf(next.getTypeface()).getFontDescription().getFamilyName());

        // The click alone does not change the page; usage.html loads only once the looper runs.
        next.performClick();
        assertEquals("file:///android_asset/main.html", page());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/usage.html", page());
        assertEquals("Installation", next.getText().toString());
        // The order-one entry still counts as loaded after the first page change.
        assertTrue(guide.isInterstitialLoaded());

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/installation.html", page());
        assertEquals("Download Now!", next.getText().toString());
    }

    @Test
    public void grantedDownloadWritesServedFile() throws Exception {
        // Clears earlier output so the byte check reads only this run's download.
        new File("/sdcard").mkdirs();
        new File("/sdcard/LuckyBlock.zip").delete();
        // The six bytes the site serves as LuckyBlock.zip, which must arrive unchanged.
        Files.write(new File(site.getRoot(), "LuckyBlock.zip").toPath(), new byte[] {80, 75, 5, 6, 1, 2});
        download();
        // No permission was granted, so the guide requested them with code 2909.
        assertEquals(2909, shadowOf(guide).getLastRequestedPermission().requestCode);

        // Answering with two GRANTED results, one per requested permission, starts the download.
        guide.onRequestPermissionsResult(2909, shadowOf(guide).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The download runs off the main thread, so the test polls for the success toast before
        // checking the file and the button's next label.
        AppRunner.runUntil(() -> "File downloaded, check your sdcard".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[] {80, 75, 5, 6, 1, 2}, Files.readAllBytes(new File("/sdcard/LuckyBlock.zip").toPath()));
        assertEquals("Open Minecraft PE", next.getText().toString());
    }

    @Test
    public void failedDownloadToastsErrorAndMovesOn() throws Exception {
        // Storage permission is granted up front, so Download fetches at once, and the empty site
        // answers 404.
        download(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AppRunner.runUntil(() -> "Open Minecraft PE".equals(next.getText().toString()));
        // The toast carries the HTTP status line, and the button still moves on to the next step.
        assertEquals("Download error: Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionToastsError() throws Exception {
        start(null);
        // A denied result only shows the error string and starts nothing.
        guide.onRequestPermissionsResult(2909, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(guide.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void rateDialogOpensOwnStorePageOrCloses() throws Exception {
        download();
        // After the Download click the latest dialog is the rate dialog; its positive button opens
        // this app's own store page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lorsalin.blockmod.mcpe", store.getDataString());

        // Shown again directly; its negative button only dismisses it.
        guide.showRateDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void opensGameOnlyWhenInstalled() throws Exception {
        download(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.runUntil(() -> "Open Minecraft PE".equals(next.getText().toString()));

        next.performClick();
        // While the game package is not installed, the click only shows the not-found toast.
        assertEquals(guide.getString(R.string.mcpe_not_found), ShadowToast.getTextOfLatestToast());

        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a MAIN and LAUNCHER activity for the game package makes it launchable, so
        // the same click now starts it.
        shadowOf(guide.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(guide.getPackageManager()).addIntentFilterForActivity(game, launcher);
        next.performClick();
        assertEquals(game, shadowOf(guide).getNextStartedActivity().getComponent());
    }

    @Test
    public void showsConfiguredBanner() {
        // A banner with no orders is still shown, because create reads the banner before checking
        // the orders.
        start("{\"banner\":{\"network\":\"FACEBOOK\",\"unitId\":\"f\"}}");
        assertTrue(guide.adLayout.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void backFinishes() {
        start(null);
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }
}
