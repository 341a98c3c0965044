// Stand-in for the Facebook Android SDK's com.facebook.share.ShareApi (not served here). There is
// no Facebook server to post to, so a share is taken as posted under a local post id.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.SharePhotoContent;

import java.util.UUID;

public final class ShareApi {
    private ShareApi() {
    }

    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        // The content is never read, and success is reported synchronously.
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
        }
    }
}
