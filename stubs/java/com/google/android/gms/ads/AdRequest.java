// Stand-in for Google Play services' com.google.android.gms.ads.AdRequest (not served in a form
// Maven can use): a request for an ad, built with its Builder. The stand-in ads need no targeting.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
