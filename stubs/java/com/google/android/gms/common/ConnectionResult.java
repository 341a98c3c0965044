// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served
// in a form Maven can use): why GoogleApiClient.connect() failed. The only failure here is that
// no player is signed in on the device; its resolution is the sign-in screen, which signs in the
// device's account (GamesDevice) and then answers the activity, as the host decides.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.games.GamesDevice;

public class ConnectionResult {

    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Signs in at once here; the library only starts the resolution's PendingIntent, and
        // sign-in then depends on the user.
        GamesDevice.signIn();
        activity.startActivityForResult(new Intent("com.google.android.gms.games.SIGN_IN"), requestCode);
    }
}
