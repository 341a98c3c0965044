// Stand-in for Google Play services' com.google.android.gms.ads.AdView (not served in a form
// Maven can use): the banner a layout holds. Once an ad is loaded it shows a small grey label
// "Anuncio" in place of the ad network's banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here, whereas the library's AdView is a ViewGroup.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setText("Anuncio");
    }
}
