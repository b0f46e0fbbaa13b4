package com.melsalia.jo.kafaa.parser;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

/**
 * Sends a GET to the HR web service through Volley and hands the answer to the screen's callback
 * on the main thread. The last request of each kind is kept, so a screen can cancel it when it
 * goes away.
 */
public class VolleyStringRequest {

    private static final int TIMEOUT_MS = 20000;

    public static StringRequest postRequest1;
    public static StringRequest postRequest2;

    private static RequestQueue requestQueue;
    private static Context queueContext;

    public interface VolleyCallback {
        void onSuccess(String result);

        void onFail(VolleyError error);
    }

    public interface VolleyCallback2 {
        void onSuccess2(String result);

        void onFail2(VolleyError error);
    }

    public static void getStringContent(String url, Context context, final VolleyCallback callback) {
        postRequest1 = new Utf8StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFail(error);
            }
        });
        getRequestQueue(context).add(postRequest1);
    }

    public static void getStringContent2(String url, Context context, final VolleyCallback2 callback) {
        postRequest2 = new Utf8StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess2(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFail2(error);
            }
        });
        getRequestQueue(context).add(postRequest2);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (requestQueue == null || queueContext != applicationContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(applicationContext);
            queueContext = applicationContext;
        }
        return requestQueue;
    }

    /**
     * The service sends UTF-8 (Arabic names and messages) without always naming the charset;
     * Volley's default would read it as ISO-8859-1.
     */
    private static class Utf8StringRequest extends StringRequest {

        Utf8StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Request.Method.GET, url, listener, errorListener);
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
