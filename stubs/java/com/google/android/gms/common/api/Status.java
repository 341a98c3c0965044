// Stand-in for Google Play services' com.google.android.gms.common.api.Status (not served in a
// form Maven can use): the status code of a finished call (GamesStatusCodes for Play Games).
package com.google.android.gms.common.api;

public final class Status {

    private final int statusCode;

    Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
