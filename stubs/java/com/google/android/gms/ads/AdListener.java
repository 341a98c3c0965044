// Stand-in for Google Play services' com.google.android.gms.ads.AdListener (not served in a form
// Maven can use): what an InterstitialAd tells about its ad. Each method does nothing unless
// overridden.
package com.google.android.gms.ads;

/**
 * Only onAdClosed is declared here; the library's AdListener also has onAdLoaded and
 * onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
