// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult (not served
// in a form Maven can use): the result of a call that is already done, handed to the callback
// later on the main looper, as the service's answer would be.
package com.google.android.gms.common.api;

import com.google.android.gms.games.GamesDevice;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        GamesDevice.post(new Runnable() {
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
