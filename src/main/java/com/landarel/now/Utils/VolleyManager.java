/*
 * A lazily made singleton holds a single RequestQueue, created from the first caller's application
 * context. Both public methods rewrite the URL through toBackend, wrap it in a Volley JSON request
 * that carries the caller's headers and raw body, and add that request to the shared queue.
 */
package com.landarel.now.Utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends the app's JSON requests through one Volley queue. Replies and errors arrive on the main
 * thread.
 *
 * When the system property "now.backend" is set (e.g. "http://127.0.0.1:43210"), each URL's scheme
 * and host are replaced by that base followed by "/" and the original host, so that one local
 * server answers for every host. Unset, URLs go out as written.
 */
public class VolleyManager {

    private static final String BACKEND_PROPERTY = "now.backend";
    private static VolleyManager instance;
    private RequestQueue requestQueue;

    public static VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    public void connectWebServiceArrayResponse(int method, String url, final String params, final Map<String, String> headers,
                                               Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, Context context) {
        // The JSON body argument is null; the request body comes from params through getBody
        // instead.
        JsonArrayRequest request = new JsonArrayRequest(method, toBackend(url), null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The caller's map is sent as given, with no default headers added.
                return headers;
            }

            @Override
            public byte[] getBody() {
                // When params is null or empty, Volley supplies the body, built from the null JSON
                // passed above; any other string is sent as its UTF-8 bytes.
                return params == null || params.equals("") ? super.getBody() : params.getBytes(Charset.forName("utf-8"));
            }
        };
        getRequestQueue(context).add(request);
    }

    public void connectWebServiceObjGETResponse(int method, String url, final String params, final Map<String, String> headers,
                                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context) {
        // Same as the array request, except that the reply is parsed as one JSON object.
        JsonObjectRequest request = new JsonObjectRequest(method, toBackend(url), null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            public byte[] getBody() {
                return params == null || params.equals("") ? super.getBody() : params.getBytes(Charset.forName("utf-8"));
            }
        };
        getRequestQueue(context).add(request);
    }

    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context keeps the long-lived queue from holding an activity;
            // contexts passed on later calls are not used.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    // "https://api.videohub.example/api/v1/x?y" becomes "<now.backend>/api.videohub.example/api/v1/x?y".
    private String toBackend(String url) {
        // Read on every call, so setting or clearing the property affects the next request.
        String backend = System.getProperty(BACKEND_PROPERTY);
        int hostStart = url.indexOf("://");
        // A URL without "://" is sent unchanged even when the property is set.
        if (backend == null || backend.equals("") || hostStart < 0) {
            return url;
        }
        return backend + "/" + url.substring(hostStart + 3);
    }
}
