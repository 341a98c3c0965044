/*
 * Callback that receives the VolleyError when an HTTP request fails.
 */
package com.quanevo.network;

import com.android.volley.VolleyError;

public interface HttpError {

    void onHttpError(VolleyError volleyError);
}
