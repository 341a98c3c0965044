// Stand-in for the Facebook Android SDK's com.facebook.FacebookSdk (not served here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** The local stand-in keeps no app id or server settings, so there is nothing to set up. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
