/*
 * Pairs a response code with a message. Success means the code is exactly
 * IabHelper.BILLING_RESPONSE_RESULT_OK; every other code is a failure.
 */
package com.quanevo.utils;

/** Outcome of a billing operation: a billing API response code (0 = OK) or a negative IabHelper code. */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The code is appended to the message, so (3, "Setup failed") stores "Setup failed
        // (response: 3)".
        mMessage = message + " (response: " + response + ")";
    }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + mMessage; }
}
