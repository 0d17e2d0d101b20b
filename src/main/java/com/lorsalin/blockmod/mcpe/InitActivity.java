/*
 * Splash screen that fetches a remote configuration, saves it, may show a cross-promotion image,
 * then loads interstitial ads from several networks and opens ModActivity. ConfigTask downloads
 * the page off the UI thread and hands the parsed ConfigEntity to applyConfig, which either waits
 * for the promotion's close button or calls loadInterstitials at once. Each loader reports back
 * through the InterstitialListener methods, which record states on the shared interstitials list.
 * The first successful load starts DelayTask, which after two seconds shows the first loaded
 * interstitial. Closing it, or having none loaded, opens ModActivity and finishes this activity.
 */
package com.lorsalin.blockmod.mcpe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsalin.blockmod.mcpe.ads.AdNetwork;
import com.lorsalin.blockmod.mcpe.ads.AdmobLoader;
import com.lorsalin.blockmod.mcpe.ads.AppnextLoader;
import com.lorsalin.blockmod.mcpe.ads.FacebookLoader;
import com.lorsalin.blockmod.mcpe.ads.InterstitialListener;
import com.lorsalin.blockmod.mcpe.ads.InterstitialLoader;
import com.lorsalin.blockmod.mcpe.ads.StartAppLoader;
import com.lorsalin.blockmod.mcpe.util.PreferencesStore;
import com.lorsalin.blockmod.mcpe.model.BlogDownloadCallback;
import com.lorsalin.blockmod.mcpe.model.ConfigEntity;
import com.lorsalin.blockmod.mcpe.model.Interstitial;
import com.lorsalin.blockmod.mcpe.model.InterstitialState;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;

public class InitActivity extends Activity implements InterstitialListener, BlogDownloadCallback{

    /**
     * Both point at this activity only once onCreate gets past the network check; they stay null
     * if it returns early.
     */
    public BlogDownloadCallback callback = null;
    public InterstitialListener listener = null;

    /**
     * True until the first interstitial loads. It lets only that first load schedule the delayed
     * show, and it stops the all-failed fallback once such a show is pending.
     */
    private boolean firstLoad = true;

    /**
     * Static; written by fetchConfig on the task's background thread and read later by
     * buildInterstitialList on the UI thread.
     */
    static ConfigEntity config;
    private List<Interstitial> interstitials;
    /**
     * Keyed by interstitial id; rebuilt along with the list on each buildInterstitialList call.
     */
    private Map<Integer, Interstitial> interstitialsById;

    private RelativeLayout loadingLayout;

    /**
     * One field per network, replaced on each load; showInterstitial calls show on the field
     * matching the network of the entry it picks.
     */
    private InterstitialLoader admobLoader;
    private InterstitialLoader facebookLoader;
    private InterstitialLoader startAppLoader;
    private InterstitialLoader appnextLoader;

    /**
     * Index of the interstitial order used at start-up.
     */
    private static final Integer startIndex = 0;
    private static final Integer splashDelayMillis = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the no-title,
        // hidden-keyboard and fullscreen settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both ad SDKs are initialised before the layout is set; the StartApp SDK's own splash is
        // turned off because this activity serves as the splash.
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        StartAppAd.disableSplash();

        MobileAds.initialize(this, getResources().getString(R.string.admob_id));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_init);
        // With a tun0 or ppp0 interface up, a toast is shown and onCreate returns before the
        // listeners, views or config task are set up, so nothing further runs on this screen.
        if (isVpnConnected()){
            Toast.makeText(InitActivity.this,"There is an internet error connection. Please restart the app.", Toast.LENGTH_LONG).show();
            return;
        }
        listener = this;
        callback = this;
        loadingLayout = findViewById(R.id.relativeLayoutLoading);

        // If starting the task throws, ModActivity is opened directly so the user does not stay on
        // the splash.
        try {
            ConfigTask task = new ConfigTask();
            task.callback = this;
            task.execute(getString(R.string.page_url));
        } catch(Exception e){
            e.printStackTrace();
            startActivity(new Intent(getApplicationContext(), ModActivity.class));
            finish();
        }
    }

    /**
     * Collects the name of every interface that is up and returns true if one is tun0 or ppp0. If
     * enumeration throws, only the names gathered so far are checked; an empty list gives false.
     */
    public static boolean isVpnConnected() {
        List<String> networkList = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networkList.add(networkInterface.getName());
            }
        } catch (Exception ex) {
            Log.e("UTIL", "isVPNConnected Network List exception");
        }

        return networkList.contains("tun0") || networkList.contains("ppp0");
    }

    @Override
    public void loadInterstitials() {
        // Loads are started in the order of order index 0; each loader later reports through the
        // listener methods below.
        buildInterstitialList(startIndex);
        for (Interstitial interstitial : interstitials) {
            loadInterstitial(interstitial);
        }
        // An empty list gets no callback, so the main activity is opened here.
        startMainActivityIfAllFailed();
    }

    /**
     * Rebuilds both collections on every call. An id in the order with no matching interstitial
     * is skipped. An empty orders array throws an ArrayIndexOutOfBoundsException, which is
     * caught below and opens the main activity. A null config throws a NullPointerException, which
     * the generic catch logs, leaving the list empty.
     */
    private void buildInterstitialList(int orderIndex) {
        interstitialsById = new HashMap<>();
        interstitials = new ArrayList<>();

        try {
            // Build list of interstitials
            for (Interstitial interstitial : config.getInterstitials()) {
                // A later interstitial with the same id replaces the earlier one in the map.
                interstitialsById.put(interstitial.getId(), interstitial);
            }

            // Gets the interstitial order for the given index, falling back to the first one
            int order = orderIndex;
            // Example: with two orders configured, index 5 falls back to order 0.
            if (order >= config.getInterstitialOrders().length) {
                order = 0;
            }

            // Get the interstitials
            for (int id : config.getInterstitialOrders()[order]) {
                if (interstitialsById.containsKey(id)) {
                    interstitials.add(interstitialsById.get(id));
                }
            }

        } catch (IndexOutOfBoundsException ex) {
            Log.e("SPLASH_ACTIVITY", "Add at least one interstitialOrder");
            // startMainActivity finishes this activity; the isFinishing check in
            // startMainActivityIfAllFailed then keeps the empty list from opening it a second
            // time.
            startMainActivity();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A network name that is not an AdNetwork constant becomes DUMMY. Nothing is loaded for it,
     * and it is reported as failed. Each case replaces its loader field, so two entries on the
     * same network leave the field pointing at the last loader created.
     */
    protected void loadInterstitial(Interstitial interstitial) {
        AdNetwork adNetwork;
        try {
            adNetwork = AdNetwork.valueOf(interstitial.getNetwork());
        } catch (IllegalArgumentException ex) {
            adNetwork = AdNetwork.DUMMY;
        }

        logger("Loading " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
        switch (adNetwork) {
            // Each loader gets this activity as its listener before load, so its results reach the
            // callbacks below.
            case ADMOB:     admobLoader     = new AdmobLoader();    admobLoader.listener    = this;    admobLoader.load(this, interstitial);    break;
            case STARTAPP:  startAppLoader  = new StartAppLoader(); startAppLoader.listener = this;    startAppLoader.load(this, interstitial); break;
            case FACEBOOK:  facebookLoader  = new FacebookLoader(); facebookLoader.listener = this;    facebookLoader.load(this, interstitial); break;
            case APPNEXT:   appnextLoader   = new AppnextLoader();  appnextLoader.listener  = this;    appnextLoader.load(this, interstitial);  break;
            // Reported as failed at once; the all-failed check then passes only if every other
            // entry is already FAILED.
            default:        onInterstitialFailed(interstitial); break;
        }
    }

    /**
     * Walks the list in order and shows only the first entry in LOADED state, through the loader
     * field for its network. That need not be the one that loaded first. Closing it reaches
     * onInterstitialClosed, which opens ModActivity.
     */
    protected void showInterstitial() {
        logger("Showing Interstitial! :)");

        for (Interstitial interstitial : interstitials) {
            if (interstitial.getState().equals(InterstitialState.LOADED)) {
                switch (AdNetwork.valueOf(interstitial.getNetwork())) {
                    case ADMOB:     admobLoader.show(interstitial);    break;
                    case STARTAPP:  startAppLoader.show(interstitial); break;
                    case FACEBOOK:  facebookLoader.show(interstitial); break;
                    case APPNEXT:   appnextLoader.show(interstitial);  break;
                }
                return;
            }
        }

        // There are no interstitials to show, start the main activity
        logger("There are not insterstitial loaded to show. Starting MainActivity... ");
        // Reached when no entry is LOADED as the delay ends, for example when the others failed or
        // timed out.
        startMainActivity();
    }

    @Override
    public void onInterstitialShowed(Interstitial interstitial) {
        // The state is set on the shared object, then stored back at its position in the list.
        interstitial.setState(InterstitialState.SHOWED);
        updateInterstitialState(interstitial);
        logger("On Interstitial Showed - INTERSTITIAL SHOWED " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
    }

    @Override
    public void onInterstitialLoaded(Interstitial interstitial) {
        interstitial.setState(InterstitialState.LOADED);
        updateInterstitialState(interstitial);
        logger("On Interstitial Loaded - INTERSTITIAL LOADED " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
        // Only the first load schedules the show; later loads just update their state, which
        // showInterstitial may still pick by list order.
        if (firstLoad) {
            firstLoad = false;
            new DelayTask().execute(splashDelayMillis);
        }
    }

    @Override
    public void onInterstitialFailed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.FAILED);
        updateInterstitialState(interstitial);
        logger("On Interstitial Failed - INTERSTITIAL FAILED " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
        // Checked after every failure, so the last remaining failure triggers the fallback.
        startMainActivityIfAllFailed();
    }

    /**
     * With nothing loaded and every interstitial failed no load starts the splash delay, so the
     * main activity is opened here, unless it already was.
     */
    private void startMainActivityIfAllFailed() {
        // Any entry not FAILED, such as INIT or LOADED, stops the check; an empty list passes
        // straight through.
        for (Interstitial interstitial : interstitials) {
            if (!interstitial.getState().equals(InterstitialState.FAILED)) {
                return;
            }
        }
        // A false firstLoad means a delayed show is already pending and will handle navigation;
        // isFinishing blocks a second launch after startMainActivity already ran.
        if (firstLoad && !isFinishing()) {
            startMainActivity();
        }
    }

    @Override
    public void onInterstitialClosed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.CLOSED);
        updateInterstitialState(interstitial);
        logger("On Interstitial Closed - INTERSTITIAL CLOSED " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
        startMainActivity();
    }

    @Override
    public void onInterstitialTimeout(Interstitial interstitial) {
        // A timeout resets to INIT rather than FAILED, so the all-failed check cannot pass while
        // this entry stays timed out.
        interstitial.setState(InterstitialState.INIT);
        updateInterstitialState(interstitial);
        logger("On Interstitial OutTime - INTERSTITIAL NOT LOADED IN TIME " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
    }

    @Override
    public void onInterstitialClicked(Interstitial interstitial) {
        // A click only records OPENED; navigation waits for the close callback.
        interstitial.setState(InterstitialState.OPENED);
        updateInterstitialState(interstitial);
        logger("On Interstitial Clicked - INTERSTITIAL CLICKED " + interstitial.getNetwork() + " - " + interstitial.getState().getName());
    }

    private void updateInterstitialState(Interstitial interstitial) {
        // indexOf finds the entry by equals; the state already lives on the object, so set stores
        // it back in place.
        int position = interstitials.indexOf(interstitial);
        interstitials.set(position, interstitial);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * finish removes the splash so Back from ModActivity does not return here.
     */
    private void startMainActivity() {
        startActivity(new Intent(getApplicationContext(), ModActivity.class));
        finish();
    }

    private void logger(String message) {
        Log.d("SPLASH_ACTIVITY", message);
    }

    /**
     * Required by BlogDownloadCallback; nothing happens here.
     */
    @Override
    public void onSplashFinished() {
    }

    /**
     * doInBackground starts a separate thread that sleeps the given milliseconds and then runs
     * showInterstitial on the UI thread, so the task itself returns at once. If the sleep throws,
     * the error is printed and the show runs early.
     */
    class DelayTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            logger("Waiting for " + params[0] + " miliseconds");
            final int delayMillis = params[0];
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        Thread.sleep(delayMillis);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // showInterstitial calls the loaders and starts activities, so it is posted to
                    // the UI thread.
                    InitActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    });
                }
            });
            thread.start();
            return null;
        }
    }

    /**
     * Fetches the configuration in doInBackground and applies it in onPostExecute on the UI
     * thread.
     */
    class ConfigTask extends AsyncTask<String, Void, ConfigEntity> {

        /**
         * Set by onCreate before execute; applyConfig calls loadInterstitials through it.
         */
        private BlogDownloadCallback callback;

        @Override
        protected ConfigEntity doInBackground(String... params) {
            return fetchConfig(params);
        }

        @Override
        protected void onPostExecute(ConfigEntity config) {
            applyConfig(config);
        }

        protected ConfigEntity fetchConfig(String... urls){
            try {
                String configHtml;
                // Sends a GET with a query parameter, a Chrome user agent and a 10 000 ms timeout,
                // accepts any content type, and turns the parsed document back into HTML text.
                configHtml = Jsoup.connect(urls[0])
                        .data("query", "JavaScript")
                        .userAgent("Chrome")
                        .ignoreContentType(true)
                        .timeout(10 * 1000)
                        .get()
                        .html();
                // The JSON configuration follows the first #HODOR# marker of the page
                String jsonString = configHtml.split("#HODOR#")[1];
                // TypeToken gives Gson the target type; the result is also stored in the static
                // config that buildInterstitialList reads.
                Type type = new TypeToken<ConfigEntity>(){}.getType();
                config = new Gson().fromJson(jsonString,type) ;

                return config;
            } catch (Exception ex) {
                // A network error, a page without the marker (index 1 of the split is then out of
                // range) or bad JSON all end here and yield null.
                Log.e("Configuration", String.valueOf(ex.getMessage()));
                return null;
            }
        }

        /**
         * Runs on the UI thread. A null config is saved as the text Gson writes for null, then
         * goes straight to loading interstitials.
         */
        protected void applyConfig(final ConfigEntity config){
            super.onPostExecute(config);
            try{
                Gson gson = new Gson();
                PreferencesStore.save(InitActivity.this, "app_preferences", gson.toJson(config));
            }catch(Exception e){
                e.printStackTrace();
            }

            loadingLayout.setVisibility(View.VISIBLE);

            // A non-empty promotion package shows the promotion overlay and holds ad loading until
            // its close button is pressed; otherwise loading starts now.
            if(config != null && config.getPromoPackage().length() > 0){
                ImageView header = findViewById(R.id.ivHeader);
                header.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

                final LinearLayout frameClose = findViewById(R.id.frameClose);
                final RelativeLayout frameCross = findViewById(R.id.frameCrossPromotion);
                ImageView closeCross = findViewById(R.id.closeCrossPromotion);

                final ImageView imageCross = findViewById(R.id.imageCross);
                Picasso.with(InitActivity.this.getApplicationContext()).load(config.getPromoImageUrl()).into(imageCross);

                imageCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Tries the store app first; if no activity handles the market scheme,
                            // startActivity throws and the web store page is opened instead.
                            Uri uri = Uri.parse("market://details?id=" + config.getPromoPackage());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + config.getPromoPackage());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                });
                closeCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        frameClose.setVisibility(View.GONE);
                        frameCross.setVisibility(View.GONE);
                        // Replaces the promotion image with the background drawable before the
                        // loading view returns and ads start loading.
                        Picasso.with(InitActivity.this.getApplicationContext()).load(R.drawable.background).into(imageCross);
                        loadingLayout.setVisibility(View.VISIBLE);
                        callback.loadInterstitials();
                    }
                });

                frameClose.setVisibility(View.VISIBLE);
                frameCross.setVisibility(View.VISIBLE);
            }else{
                this.callback.loadInterstitials();
            }

        }
    }
}
