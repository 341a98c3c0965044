/*
 * Wraps each server endpoint in a static method that issues a GET through HttpGet and relays the
 * outcome to a ModelManagerListener. Each method builds an empty parameter map and a URL, which is
 * either fixed or taken from Constant. Constructing the HttpGet is what sends the request, so
 * callers need nothing beyond the method call. A non-null response reaches onSuccess as a String,
 * and a Volley failure reaches onError unchanged.
 */
package com.quanevo.modelmanager;

import android.content.Context;

import com.android.volley.VolleyError;
import com.quanevo.configs.Constant;
import com.quanevo.modellistener.ModelManagerListener;
import com.quanevo.network.HttpError;
import com.quanevo.network.HttpGet;
import com.quanevo.network.HttpListener;

import java.util.HashMap;
import java.util.Map;

public class ModelManager {

    private static String TAG = "ModelManager";


    /**
     * Requests the category list; showDialog goes to HttpGet, which opens a dialog before sending
     * and closes it when either outcome arrives.
     */
    public static void getListCategories(Context context, boolean showDialog, final ModelManagerListener listener) {


        Map<String, String> params = new HashMap<>();


        HttpGet httpGet = new HttpGet(context, "https://quiz.example/json.php/quizcategories/AppID/YOUR_APP_ID", params, showDialog, new HttpListener() {
            @Override
            public void onHttpRespones(Object serverRespones) {
                if (serverRespones != null) {
                    listener.onSuccess(serverRespones.toString());
                } else {
                    // A null response is reported as an error with no VolleyError attached, so
                    // onError implementations must tolerate a null argument.
                    listener.onError(null);
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(VolleyError volleyError) {
                listener.onError(volleyError);
            }
        });
    }


    /**
     * Same flow as getListCategories, but against a different fixed endpoint.
     */
    public static void getListTotalCategories(Context context, boolean showDialog, final ModelManagerListener listener) {


        Map<String, String> params = new HashMap<>();

        HttpGet httpGet = new HttpGet(context, "https://quiz.example/json.php/quizcategoriestodas/AppID/YOUR_APP_ID", params, showDialog, new HttpListener() {
            @Override
            public void onHttpRespones(Object serverRespones) {
                if (serverRespones != null) {
                    listener.onSuccess(serverRespones.toString());
                } else {
                    listener.onError(null);
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(VolleyError volleyError) {
                listener.onError(volleyError);
            }
        });
    }


    /**
     * Fetches the questions for one category; the id becomes the tail of the URL path rather than
     * a query parameter.
     */
    public static void getQuestionsFromServer(Context context, String categoryId, boolean showDialog, final ModelManagerListener listener) {


        // categoryId is concatenated without encoding or a separator. It must already be URL-safe,
        // and the constant must end where the id belongs.
        String url = Constant.LINK_URL_QUESTION + categoryId;

        Map<String, String> params = new HashMap<>();


        HttpGet httpGet = new HttpGet(context, url, params, showDialog, new HttpListener() {
            @Override
            public void onHttpRespones(Object serverRespones) {
                if (serverRespones != null) {
                    listener.onSuccess(serverRespones.toString());
                } else {
                    listener.onError(null);
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(VolleyError volleyError) {
                // Any Volley failure is passed on as is, with no wrapping at this layer.
                listener.onError(volleyError);
            }
        });
    }


    /**
     * Uses Constant.LINK_URL_EXTRA unchanged, so this request carries no data supplied by the
     * caller.
     */
    public static void getExtraCagories(Context context, boolean showDialog, final ModelManagerListener listener) {


        String url = Constant.LINK_URL_EXTRA;

        Map<String, String> params = new HashMap<>();


        HttpGet httpGet = new HttpGet(context, url, params, showDialog, new HttpListener() {
            @Override
            public void onHttpRespones(Object serverRespones) {
                if (serverRespones != null) {
                    listener.onSuccess(serverRespones.toString());
                } else {
                    listener.onError(null);
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(VolleyError volleyError) {
                listener.onError(volleyError);
            }
        });
    }


}
