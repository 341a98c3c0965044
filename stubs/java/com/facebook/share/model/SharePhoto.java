// Stand-in for the Facebook Android SDK's com.facebook.share.model.SharePhoto (not served here).
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {

    public static class Builder {

        /**
         * Ignored here; the SDK builder keeps it.
         */
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public Builder setCaption(String caption) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
