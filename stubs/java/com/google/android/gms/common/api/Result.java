// Stand-in for Google Play services' com.google.android.gms.common.api.Result (not served in a
// form Maven can use): what a call hands back through its PendingResult, with its Status.
package com.google.android.gms.common.api;

/**
 * A class here; the library's Result is an interface.
 */
public class Result {

    private final Status status;

    protected Result(int statusCode) {
        status = new Status(statusCode);
    }

    public Status getStatus() {
        return status;
    }
}
