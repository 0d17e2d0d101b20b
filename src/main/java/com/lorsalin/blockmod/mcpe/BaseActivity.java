/*
 * Base activity for screens that show ads. create parses the JSON config saved in preferences,
 * keeps its banner settings and loads each interstitial of one chosen order through a
 * network-specific loader. The activity is the listener of every loader, so SDK events arrive in
 * the callbacks at the end, and those callbacks only rewrite the entry's state.
 * isInterstitialLoaded and showInterstitial then scan the entries in order and act on the first
 * one whose state is LOADED, using the loader kept for it. showBanner adds a view to adLayout,
 * which must be assigned before that call.
 */
package com.lorsalin.blockmod.mcpe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.appnext.banners.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.lorsalin.blockmod.mcpe.ads.AdNetwork;
import com.lorsalin.blockmod.mcpe.ads.AdmobLoader;
import com.lorsalin.blockmod.mcpe.ads.AppnextLoader;
import com.lorsalin.blockmod.mcpe.ads.FacebookLoader;
import com.lorsalin.blockmod.mcpe.ads.InterstitialListener;
import com.lorsalin.blockmod.mcpe.ads.InterstitialLoader;
import com.lorsalin.blockmod.mcpe.ads.StartAppLoader;
import com.lorsalin.blockmod.mcpe.model.ConfigEntity;
import com.lorsalin.blockmod.mcpe.model.Interstitial;
import com.lorsalin.blockmod.mcpe.model.InterstitialState;
import com.lorsalin.blockmod.mcpe.util.PreferencesStore;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that reads the configuration saved by the splash, loads the interstitials of one order
 * and shows the configured banner.
 */
public class BaseActivity extends Activity implements InterstitialListener {

    protected RelativeLayout adLayout;
    /**
     * Null until create finds a saved config, and still null when that config has no banner entry.
     */
    protected ConfigEntity.BannerConfig bannerConfig;

    /**
     * Entries follow the chosen order's sequence, not the config list's, and firstLoaded depends
     * on that sequence. An entry with an unknown network is still listed but gets no loader.
     */
    private final List<Interstitial> interstitials = new ArrayList<>();
    /**
     * Interstitial overrides neither equals nor hashCode, so entries are keyed by identity. An id
     * repeated in an order loads the same entry twice, and the later loader replaces the earlier
     * one.
     */
    private final Map<Interstitial, InterstitialLoader> loaders = new HashMap<>();

    /**
     * An order index past the end falls back to the first order, as in the splash. Without a saved
     * config nothing is loaded and bannerConfig stays null.
     */
    protected void create(Bundle savedInstanceState, int layout, int interstitialOrder) {
        super.onCreate(savedInstanceState);
        // The layout is set before any early return, so the views exist whether or not a config is
        // found.
        setContentView(layout);

        // PreferencesStore.load returns null when nothing was saved, and Gson turns a null string
        // into a null result, which the check below catches. An entry's state is INIT unless the
        // saved JSON carries one.
        ConfigEntity config = new Gson().fromJson(PreferencesStore.load(this, "app_preferences"), ConfigEntity.class);
        if (config == null) {
            return;
        }
        bannerConfig = config.getBanner();

        int[][] orders = config.getInterstitialOrders();
        if (orders == null || orders.length == 0) {
            return;
        }
        // With orders [[1],[2]], interstitialOrder 1 loads entry 2 and interstitialOrder 5 falls
        // back to order 0, loading entry 1. An id that matches no entry, such as 9, adds nothing.
        for (int id : orders[interstitialOrder < orders.length ? interstitialOrder : 0]) {
            for (Interstitial interstitial : config.getInterstitials()) {
                if (interstitial.getId() == id) {
                    interstitials.add(interstitial);
                    loadInterstitial(interstitial);
                }
            }
        }
    }

    /** A network name that is not an AdNetwork constant loads nothing. */
    protected void loadInterstitial(Interstitial interstitial) {
        InterstitialLoader loader;
        // valueOf is case-sensitive, so "admob" also maps to DUMMY. A config that names DUMMY also
        // reaches the default branch.
        switch (network(interstitial.getNetwork())) {
            case ADMOB:     loader = new AdmobLoader();    break;
            case STARTAPP:  loader = new StartAppLoader(); break;
            case FACEBOOK:  loader = new FacebookLoader(); break;
            case APPNEXT:   loader = new AppnextLoader();  break;
            default:        return;
        }
        // The listener is set before load because the callbacks wired in load call it directly.
        // showInterstitial reaches this loader only through the map entry.
        loaders.put(interstitial, loader);
        loader.listener = this;
        loader.load(this, interstitial);
    }

    private static AdNetwork network(String name) {
        try {
            return AdNetwork.valueOf(name);
        } catch (IllegalArgumentException ex) {
            return AdNetwork.DUMMY;
        }
    }

    /**
     * True as soon as any entry of the order is LOADED, even if entries before it failed or are
     * still pending.
     */
    protected boolean isInterstitialLoaded() {
        return firstLoaded() != null;
    }

    /** Shows the first loaded interstitial of the order. */
    protected void showInterstitial() {
        // With states FAILED, FAILED, CLOSED, LOADED, the fourth entry is chosen. Once it is shown
        // its state becomes SHOWED, so a later call picks the next LOADED entry or does nothing.
        Interstitial interstitial = firstLoaded();
        if (interstitial != null) {
            loaders.get(interstitial).show(interstitial);
        }
    }

    private Interstitial firstLoaded() {
        for (Interstitial interstitial : interstitials) {
            if (interstitial.getState() == InterstitialState.LOADED) {
                return interstitial;
            }
        }
        return null;
    }

    /** Adds the banner view of the given network to adLayout. */
    protected void showBanner(String network, String unitId) {
        View banner;
        // Unlike loadInterstitial, the name is not caught here, so it must be one of the
        // constants. DUMMY falls to the default branch and adds nothing.
        switch (AdNetwork.valueOf(network)) {
            case ADMOB:
                AdView adView = new AdView(this);
                adView.setAdUnitId(unitId);
                banner = adView;
                break;
            case STARTAPP:
                // This banner takes no unit id, so unitId is unused for STARTAPP.
                banner = new Banner(this);
                break;
            case FACEBOOK:
                banner = new com.facebook.ads.AdView(this, unitId);
                break;
            case APPNEXT:
                BannerView bannerView = new BannerView(this);
                bannerView.setPlacementId(unitId);
                banner = bannerView;
                break;
            default:
                return;
        }
        adLayout.addView(banner);
    }

    @Override
    public void onInterstitialShowed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.SHOWED);
    }

    @Override
    public void onInterstitialLoaded(Interstitial interstitial) {
        interstitial.setState(InterstitialState.LOADED);
    }

    @Override
    public void onInterstitialFailed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.FAILED);
    }

    @Override
    public void onInterstitialClosed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.CLOSED);
    }

    @Override
    public void onInterstitialTimeout(Interstitial interstitial) {
        // A timeout puts the entry back to INIT, so it counts as neither loaded nor failed.
        interstitial.setState(InterstitialState.INIT);
    }

    @Override
    public void onInterstitialClicked(Interstitial interstitial) {
        // A click is recorded as OPENED, which firstLoaded skips like every state other than
        // LOADED.
        interstitial.setState(InterstitialState.OPENED);
    }
}
