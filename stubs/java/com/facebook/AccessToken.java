// Stand-in for the Facebook Android SDK's com.facebook.AccessToken (not served here): the token
// of the local sign-in made by LoginButton.
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    /** Sets the signed-in token (null signs out) and tells the started trackers. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = currentAccessToken;
        currentAccessToken = accessToken;
        // Unlike the SDK, this notifies synchronously, even when nothing changed.
        AccessTokenTracker.notifyChanged(old, accessToken);
    }
}
