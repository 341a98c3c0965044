/*
 * Shares a score and an optional screenshot. Among the apps that accept an image ACTION_SEND, it
 * looks for one whose package name starts with the Twitter app's and targets it directly.
 * Otherwise it opens the web tweet page with only the text. The activity shows nothing and
 * finishes right after starting the share.
 */
package com.quanevo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Hands the score text ("score") and the screenshot PNG ("image") to the Twitter app when it is
 * installed (the picture saved to the media store, as the Facebook share does), else opens the
 * web tweet page with the text, and finishes.
 */
public class TwitterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("score");
        byte[] image = getIntent().getByteArrayExtra("image");

        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, text);
        tweetIntent.setType("image/*");

        boolean isTwitterInstalled = false;
        for (ResolveInfo info : getPackageManager().queryIntentActivities(tweetIntent, 0)) {
            // The package name is lower-cased before the prefix test, and the first matching app
            // is the one used.
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                tweetIntent.setPackage(info.activityInfo.packageName);
                isTwitterInstalled = true;
                break;
            }
        }

        if (isTwitterInstalled) {
            if (image != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                // The bitmap is stored in the public media store so the other app can open it by
                // URI. insertImage returns null on failure, and then only the text is sent.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
                if (path != null) {
                    tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                }
            }
        } else {
            // Uri.encode escapes spaces and symbols in the score text. A picture can't travel in
            // this URL, so the image is dropped on this path.
            tweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
        }

        startActivity(tweetIntent);
        finish();
    }
}
