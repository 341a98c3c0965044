// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnPreparedListener (not
// served here).
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
