/*
 * Sends a Volley GET as soon as it is constructed, with the caller's parameters moved into the
 * query string. The constructor stores params, rewrites url through getUrl and then calls
 * sendRequest. That builds a StringRequest whose listeners close any dialog before passing the
 * body or the error to the HttpListener or HttpError.
 */
package com.quanevo.network;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Iterator;
import java.util.Map;

public class HttpGet extends HttpRequest {

    public HttpGet(Context context, String url, Map<String, String> params, final boolean isShowDialog, HttpListener listener, HttpError error) {
        super(context, Request.Method.GET, url, isShowDialog, listener, error);
        // params must be assigned before getUrl runs, because getUrl empties that map (the
        // caller's own map) while copying it into the URL.
        this.params = params;


        this.url = getUrl(url, this.params);


        // url must already include the query string at this point, since sendRequest logs it and
        // builds the request from it.
        sendRequest();
    }

    @Override
    protected void sendRequest() {
        Log.e("httpGet", "url : " + this.url);

        request = getStringRequest();
        super.sendRequest();
    }

    private StringRequest getStringRequest() {
        if (isShowDialog) {
            showDialog();
        }

        Response.Listener<String> strResponseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed only if it was opened, and always before the callback runs.
                if (isShowDialog) {
                    closeDialog();
                }
                httpListener.onHttpRespones(response);
            }
        };

        Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isShowDialog) {
                    closeDialog();
                }
                httpError.onHttpError(volleyError);
            }
        };

        return new StringRequest(requestMethod, url, strResponseListener, volleyErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getUrl has already drained this map, so it is empty here, or null if the caller
                // passed null.
                return params;
            }
        };
    }


    // Appends every parameter to the query string and removes it from the map
    protected String getUrl(String baseUrl, Map<String, String> params) {
        Uri uri = Uri.parse(baseUrl);
        Uri.Builder builder = uri.buildUpon();

        if (params != null) {
            Iterator<Map.Entry<String, String>> itr = params.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, String> entry = itr.next();
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
                // Removing through the iterator avoids a ConcurrentModificationException and
                // leaves the map empty once the loop ends.
                itr.remove();
            }
        }

        return builder.toString();
    }
}
