// Stand-in for the Facebook Android SDK's com.facebook.share.widget.ShareDialog (not served
// here): link content opens Facebook's web sharer in the browser.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Only link content can go through the web sharer. */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.equals(contentType);
    }

    /** The web sharer gives no result back to the app, so the callback is never called. */
    public void registerCallback(CallbackManager callbackManager,
                                 FacebookCallback<Sharer.Result> callback) {
    }

    public void show(ShareLinkContent content) {
        // This always opens the browser; the SDK dialog uses the installed Facebook app when it
        // can.
        String link = URLEncoder.encode(String.valueOf(content.getContentUrl()),
                StandardCharsets.UTF_8);
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + link)));
    }
}
