/*
 * Shows a full-screen interstitial ad and closes once the ad is dismissed, or at once if no
 * network is active. onCreate builds the ad with the unit id from HAConstant and a listener that
 * hides the progress dialog and finishes the screen when the ad closes. onResume starts a load
 * when none is loading or loaded and then tries to show the ad. If the ad is not ready,
 * loadAdAgain posts a retry that calls onResume again after two seconds, so loading and showing
 * repeat until the ad appears. onPause drops any pending retry.
 */
package com.quanevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.quanevo.quanevo.R;
import com.quanevo.model.HAConstant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class HAInterstitialAdActivity extends Activity {

    InterstitialAd mInterstitialAd;
    Boolean isSoundOn;
    MediaPlayer mp;
    ProgressDialog pDialog;
    /**
     * Created during construction on the main thread, so retries run on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        HAConstant application = (HAConstant) getApplicationContext();
        mp = MediaPlayer.create(getApplicationContext(), R.raw.tap);
        loadSoundPreference();
        if (isNetworkConnected()) {
            // The dialog stays up until onAdClosed hides it.
            showPDialog();
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(application.getInterstitialAdId());
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    if (isSoundOn) {
                        mp.start();
                    }
                    hidePDialog();
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            // Calling finish inside onCreate skips onStart and onResume, so onResume never runs on
            // this path, where mInterstitialAd stays null.
            finish();
        }
    }

    private void loadSoundPreference() {
        SharedPreferences preferences = getSharedPreferences("sound", MODE_PRIVATE);
        isSoundOn = preferences.getBoolean("turnOnOff", false);
    }

    private void showInterstitial() {
        if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
            loadAdAgain();
        } else {
            mInterstitialAd.show();
        }
    }

    // retries loading and showing the ad after a delay
    private void loadAdAgain() {
        final Runnable runnable = new Runnable() {
            public void run() {
                // Drops its postAtTime copy, which the wall-clock time leaves queued.
                handler.removeCallbacks(this);
                // Calling onResume directly re-runs the load check and showInterstitial, which
                // keeps the retry loop going.
                onResume();
            }
        };
        handler.postAtTime(runnable, System.currentTimeMillis() + 2000);
        // This delayed post is the one that fires, two seconds from now.
        handler.postDelayed(runnable, 2000);
    }

    protected void onResume() {
        super.onResume();
        // A load already in progress is not restarted on each retry.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        showInterstitial();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending retries stop while the screen is away; onResume starts them again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }

    private void showPDialog() {
        pDialog = new ProgressDialog(HAInterstitialAdActivity.this);
        pDialog.show();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Plays the tap sound before the default back handling closes the screen.
     */
    public void onBackPressed() {
        if (isSoundOn) {
            mp.start();
        }
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }


    private boolean isNetworkConnected() {
        // Only checks that an active network exists, not that it reports itself connected as the
        // other screens' helper does.
        return ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }
}
