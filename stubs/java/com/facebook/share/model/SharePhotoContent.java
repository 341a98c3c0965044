// Stand-in for the Facebook Android SDK's com.facebook.share.model.SharePhotoContent (not served
// here).
package com.facebook.share.model;

public final class SharePhotoContent {

    public static class Builder {

        /**
         * Ignored here, unlike the SDK.
         */
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
