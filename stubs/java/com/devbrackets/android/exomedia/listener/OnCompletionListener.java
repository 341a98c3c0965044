// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnCompletionListener (not
// served here).
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
