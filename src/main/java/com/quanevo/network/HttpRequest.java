/*
 * Shared base for network requests. A subclass builds request from the stored method, url, params
 * and listeners, then calls sendRequest, and can wrap the call with showDialog and closeDialog.
 * Every request, whatever the subclass, goes into one Volley queue that is created lazily and
 * shared by the whole process.
 */
package com.quanevo.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Base of the app's requests: holds what a subclass builds its Volley request from, the optional
 * progress dialog, and the one request queue of the application.
 */
public abstract class HttpRequest {

    private static RequestQueue requestQueue;

    protected Context context;
    protected int requestMethod;
    protected String url;
    protected Map<String, String> params;
    protected boolean isShowDialog;
    protected HttpListener httpListener;
    protected HttpError httpError;
    /**
     * Must be assigned by the subclass before sendRequest runs.
     */
    protected Request<?> request;
    private ProgressDialog progressDialog;

    public HttpRequest(Context context, int requestMethod, String url, boolean isShowDialog, HttpListener httpListener, HttpError httpError) {
        this.context = context;
        this.requestMethod = requestMethod;
        this.url = url;
        this.isShowDialog = isShowDialog;
        this.httpListener = httpListener;
        this.httpError = httpError;
    }

    protected void showDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Cargando...");
        // Not cancelable, so the user can't dismiss it; it closes only through closeDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void closeDialog() {
        // Both checks make closeDialog do nothing when showDialog never ran or the dialog is
        // already gone, so calling it twice is harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void sendRequest() {
        // The queue is created with the application context, so the shared static queue never
        // keeps an Activity alive.
        getRequestQueue(context.getApplicationContext()).add(request);
    }

    /**
     * synchronized so that two threads can't both see null and create two queues.
     */
    private static synchronized RequestQueue getRequestQueue(Context application) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(application);
        }
        return requestQueue;
    }
}
