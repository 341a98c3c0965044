/*
 * Static helpers for Google Play Games sign-in. They turn a failed connection into the resolution
 * screen, report a failed sign-in activity, and check that required string resources are filled
 * in. Every user-facing error goes through one alert dialog that has a single OK button.
 */
package com.quanevo.multiplayer.basegameutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in helpers for the Play Games screens.
 */
public class BaseGameUtils {

    private static final String TAG = "BaseGameUtils";

    /**
     * Starts the resolution of a failed connection and returns true. Without a resolution, or when
     * it can't be started, shows fallbackErrorMessage and returns false; a failed start also
     * connects the client again.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                // Returning true tells the caller that an outcome will come back through
                // onActivityResult under requestCode.
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "resolution could not be started", e);
                // The client connects again so that it gets another attempt after the resolution
                // screen could not be shown.
                client.connect();
                showAlert(activity, fallbackErrorMessage);
                return false;
            }
        }
        Log.e(TAG, "no resolution, error code " + result.getErrorCode());
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    /**
     * Shows the errorDescription string after a sign-in activity ended with actResp.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
        Log.e(TAG, "activity result error: request " + requestCode + ", response " + actResp);
        showAlert(activity, activity.getString(errorDescription));
    }

    /**
     * False, with a log line, when one of the given string resources is empty.
     */
    public static boolean verifySampleSetup(Activity activity, int... resIds) {
        boolean ok = true;
        for (int resId : resIds) {
            // trim makes whitespace-only values count as empty. Every id is checked, not just up
            // to the first empty one, so all missing values are logged in one run.
            if (activity.getString(resId).trim().isEmpty()) {
                Log.e(TAG, "string resource " + activity.getResources().getResourceEntryName(resId) + " is empty");
                ok = false;
            }
        }
        return ok;
    }

    private static void showAlert(Activity activity, String message) {
        // The builder needs an Activity context. With a null click listener, OK simply dismisses
        // the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
