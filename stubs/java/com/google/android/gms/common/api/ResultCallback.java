// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback (not served
// in a form Maven can use): hears the result of a call, on the main looper.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
