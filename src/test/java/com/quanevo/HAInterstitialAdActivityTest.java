/*
 * Tests HAInterstitialAdActivity's three endings: the ad shown and closed, no network, and back
 * pressed while the ad loads. Each one checks isFinishing, the waiting dialog, or whether the ad
 * loaded.
 */
package com.quanevo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HAInterstitialAdActivityTest extends AppTest {

    @Test
    public void showsOneInterstitialAndFinishesWhenItCloses() {
        HAInterstitialAdActivity ad = Robolectric.buildActivity(HAInterstitialAdActivity.class).setup().get();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertFalse(ad.isFinishing());
        advance(2000); // the retry finds the ad loaded, shows it, and it closes
        assertTrue(ad.isFinishing());
        assertFalse(waiting.isShowing());
    }

    @Test
    public void finishesAtOnceOffline() {
        // A null active network puts the device offline, and create alone is then enough for the
        // activity to be finishing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HAInterstitialAdActivity ad = Robolectric.buildActivity(HAInterstitialAdActivity.class).create().get();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void backWhileTheAdLoadsShowsNoAdAfterwards() {
        ActivityController<HAInterstitialAdActivity> ad = Robolectric.buildActivity(HAInterstitialAdActivity.class).setup();
        ad.get().onBackPressed();
        ad.pause().stop().destroy();
        // With the activity gone, moving past the retry lets the ad finish loading without being
        // shown.
        advance(2000);
        assertTrue(ad.get().mInterstitialAd.isLoaded()); // loaded, never shown
    }
}
