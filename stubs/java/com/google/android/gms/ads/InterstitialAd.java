// Stand-in for Google Play services' com.google.android.gms.ads.InterstitialAd (not served in a
// form Maven can use): a full-screen ad. loadAd loads at once; an ad that is shown is closed at
// once. Both are told to the listener later on the main looper, as the ad network's are.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading, loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // Every ad unit gets the same stand-in ad.
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        // No listener call follows the load, unlike the library's onAdLoaded, so callers poll
        // isLoaded.
        handler.post(new Runnable() {
            public void run() {
                loading = false;
                loaded = true;
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which is then closed; without a loaded ad it does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Only onAdClosed reaches the listener here; the library calls onAdOpened first.
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
