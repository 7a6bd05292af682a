package com.dalvatec.dalvatec.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvatec.dalvatec.Constants;

import java.util.Map;

/**
 * Sends the app's requests to the server through Volley. The url is the base url (the system
 * property BASE_URL_PROPERTY, else BASE_URL) followed by the caller's uri. The response body, or
 * on failure the error's message (or ""), goes to the listener on the main thread.
 */
public class NetworkManager implements Constants {

    static NetworkManager instance;

    /**
     * synchronized so that two threads cannot create two instances.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    String buildUrl(String uri) {
        // A set system property overrides BASE_URL. The uri is appended with no separator added,
        // so the base and the uri must join on their own.
        return System.getProperty(BASE_URL_PROPERTY, BASE_URL) + uri;
    }

    public void toyorRequest(String uri, MyNetworkListener<String> listener) {
        String url = buildUrl(uri);
        Log.i("toyorRequest", url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                resultListener(listener), errorListener(url, listener));
        send(request);
    }

    public void toyorPostRequest(String uri, MyNetworkListener<String> listener, final Map<String, String> params) {
        String url = buildUrl(uri);
        Log.i("toyorPostRequest", url);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                resultListener(listener), errorListener(url, listener)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these params form-encoded as the POST body.
                return params;
            }
        };
        send(request);
    }

    void send(StringRequest request) {
        // Lists change on the server, so answers are never served from Volley's disk cache.
        request.setShouldCache(false);
        VolleySingleton.getsInstance().getRequestQueue().add(request);
    }

    Response.Listener<String> resultListener(final MyNetworkListener<String> listener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.getResult(response);
            }
        };
    }

    Response.ErrorListener errorListener(final String url, final MyNetworkListener<String> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("NetworkManager", "request failed: " + url + " " + error);
                String message = error.getMessage();
                // Failures reach the same getResult call as results. Listeners tell them apart
                // only by the text failing to parse.
                listener.getResult(message == null ? "" : message);
            }
        };
    }
}
