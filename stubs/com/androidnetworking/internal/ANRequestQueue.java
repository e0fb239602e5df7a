/*
 * Stand-in for the JSON request library's request queue: addRequest(request) GETs the request's url
 * through OkHttp (asynchronously), parses the body into a JSONObject and gives it, or the
 * error (network failure, non-2xx reply, bad JSON), to the request's listener on the main
 * thread. Priorities are kept on the request but requests simply run as they come.
 */
package com.androidnetworking.internal;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public final class ANRequestQueue {
    private static ANRequestQueue instance;
    private final OkHttpClient client = new OkHttpClient();

    private ANRequestQueue() {
    }

    /** The single queue. */
    public static synchronized ANRequestQueue getInstance() {
        if (instance == null) instance = new ANRequestQueue();
        return instance;
    }

    /** Adds the request and runs it. A bad url is reported to the listener as an error. */
    public void addRequest(final ANRequest<?> request) {
        Request r;
        try {
            r = new Request.Builder().url(request.url).build();
        } catch (RuntimeException e) {
            deliver(request, null, new ANError("bad url: " + request.url, e));
            return;
        }
        client.newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, null, new ANError("network failure", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliver(request, null, new ANError("response code " + response.code(), null));
                        return;
                    }
                    deliver(request, new JSONObject(body == null ? "" : body.string()), null);
                } catch (IOException | JSONException e) {
                    deliver(request, null, new ANError(e.getMessage(), e));
                }
            }
        });
    }

    private static void deliver(final ANRequest<?> request, final JSONObject json, final ANError error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObjectRequestListener listener = request.jsonObjectRequestListener;
            if (listener == null) return;
            if (error != null) listener.onError(error);
            else listener.onResponse(json);
        });
    }
}
