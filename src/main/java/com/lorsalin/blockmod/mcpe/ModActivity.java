/*
 * Mod guide screen that walks the user through local HTML pages, downloads a zip file to external
 * storage, then launches the game app. The step counter drives advanceStep: 0 shows usage, 1 shows
 * installation, 2 starts the download, 3 launches the game, and DownloadTask moves the counter to
 * 3 when it ends. On steps 0 and 1 a press first shows an interstitial when one is loaded, and the
 * onInterstitialClosed override reloads it and advances after the ad closes. Banner and
 * interstitial helpers are inherited from BaseActivity.
 */
package com.lorsalin.blockmod.mcpe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorsalin.blockmod.mcpe.model.Interstitial;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ModActivity extends BaseActivity {

    private WebView webView;
    private Button nextButton;
    private ProgressDialog progressDialog;

    /**
     * Ranges over 0 to 3; advanceStep sets 1 and 2, DownloadTask sets 3.
     */
    private int step = 0;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lint warning for a missing super.onCreate call is suppressed; this method calls
        // super.create instead.
        super.create(savedInstanceState, R.layout.activity_mod, 1);
        setContentView(R.layout.activity_mod);

        initViews();

        adLayout = findViewById(R.id.ad);
        // The banner is set up only when the layout has an ad view; failures are logged so the
        // screen still opens.
        if (adLayout != null) {
            try {
                showBanner(this.bannerConfig.getNetwork(), this.bannerConfig.getUnitId());
            } catch (Exception ex) {
                Log.e("MAIN_ACTIVITY", "ERROR SHOWING BANNER: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    private void initViews() {
        //Font
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/Minecrafter.ttf");

        //Webview
        webView = findViewById(R.id.wbContent);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl("file:///android_asset/main.html");

        //Button
        nextButton = findViewById(R.id.btnNext);
        nextButton.setTypeface(typeFace);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an ad ready, steps 2 and 3 skip it so download or launch run at once; steps
                // 0 and 1 show it and advance only once it closes. Without an ad, each press
                // advances directly.
                if(isInterstitialLoaded()){
                    if(step == 2 || step == 3){
                        advanceStep();
                        return;
                    }
                    showInterstitial();
                } else {
                    advanceStep();
                }
            }
        });

        //ProgressDialog
        progressDialog = new ProgressDialog(ModActivity.this);
        progressDialog.setMessage("Downloading Mod");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
    }

    /**
     * Step 2 stays at 2 until the download task ends, and step 3 stays at 3, so each later press
     * tries to launch the game again.
     */
    private void advanceStep(){
        switch (step){
            case 0:
                webView.loadUrl("file:///android_asset/usage.html");
                step = 1;
                nextButton.setText("Installation");
                break;
            case 1:
                webView.loadUrl("file:///android_asset/installation.html");
                step = 2;
                nextButton.setText("Download Now!");
                break;
            case 2:
                checkPermissionAndDownload();
                break;
            case 3:
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, which shows the not-found message.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.mcpe_not_found), Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onInterstitialClosed(Interstitial interstitial) {
        // Reloads the closed ad so the next press can show one again, then advances; for example,
        // a press on step 0 shows the ad and closing it loads the usage page.
        super.onInterstitialClosed(interstitial);
        loadInterstitial(interstitial);
        advanceStep();
    }

    private void checkPermissionAndDownload(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage permissions are requested, with request code 2909, while the write
            // permission is not granted. The rate dialog below is shown whichever branch runs.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
            } else {
                downloadMod();
            }
        } else {
            // Below API 23 storage permissions are granted at install time, so the download starts
            // directly.
            downloadMod();
        }
        try {
            showRateDialog();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task shows the progress dialog, writes the file and moves the step to 3 when done.
     */
    public void downloadMod(){
        String url = getResources().getString(R.string.url);
        new DownloadTask(ModActivity.this).execute(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2909: {
                // Only the first result, the write permission, is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted");
                    downloadMod();
                }else {
                    Log.e("Permission", "Denied");
                    Toast.makeText(ModActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * On a successful download the dialog can appear a second time, from
     * DownloadTask.onPostExecute.
     */
    public void showRateDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Please, vote app.")
                .setMessage(getResources().getString(R.string.rate))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store page for this app's own package.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override public void onBackPressed() {
        // The StartApp SDK handles the back press before the activity's default handling runs.
        StartAppAd.onBackPressed(ModActivity.this);
        super.onBackPressed();
    }

    /**
     * Streams the response to a fixed file in 4096-byte chunks and returns null on success or an
     * error message otherwise; onPostExecute turns that into a toast.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock wakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 status is returned as the error message before any file is opened.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                String fileMinecraft;
                String pathSdcard;
                pathSdcard = "/sdcard/";
                fileMinecraft = "LuckyBlock.zip";

                // The same path is used on every run, so an earlier download is overwritten.
                output = new FileOutputStream(pathSdcard + fileMinecraft);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the task has been cancelled
                    if (isCancelled()) {
                        input.close();
                        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this
                        // null is not reported as success.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                // Streams are closed here on every exit path, with close errors ignored, and the
                // connection is then disconnected.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock so the download keeps running while the screen is off
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU on until onPostExecute releases it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            wakeLock.release();
            progressDialog.dismiss();
            // The step moves to 3 whether the download succeeded or failed, so the next press
            // launches the game app.
            step = 3;
            nextButton.setText("Open Minecraft PE");
            if (result != null)
                Toast.makeText(context,"Download error: "+result, Toast.LENGTH_LONG).show();
            else {
                Toast.makeText(context,"File downloaded, check your sdcard", Toast.LENGTH_LONG).show();
                showRateDialog();
            }
        }
    }
}
