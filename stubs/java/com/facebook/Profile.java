// Stand-in for the Facebook Android SDK's com.facebook.Profile (not served here): the profile of
// the local user signed in by LoginButton.
package com.facebook;

public final class Profile {
    private static Profile currentProfile;

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /** Sets the signed-in profile (null signs out) and tells the started trackers. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = currentProfile;
        currentProfile = profile;
        // Unlike the SDK, this notifies synchronously, even when nothing changed.
        ProfileTracker.notifyChanged(old, profile);
    }
}
