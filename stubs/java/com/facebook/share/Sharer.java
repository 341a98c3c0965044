// Stand-in for the Facebook Android SDK's com.facebook.share.Sharer (not served here).
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
