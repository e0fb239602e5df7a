/*
 * Stand-in for the HTTP request library's call: execute(callback) sends the request through one
 * shared OkHttpClient and reports on the main thread; cancel() cancels. okHttpRequest is the
 * request, whose field id is the id the app matches against each reply.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class RequestCall {
    static final OkHttpClient CLIENT = new OkHttpClient();
    public final OkHttpRequest okHttpRequest;
    private final Call call;

    RequestCall(OkHttpRequest request) {
        okHttpRequest = request;
        call = CLIENT.newCall(request.request());
    }

    /** Sends the request; the callback (may be null) hears back on the main thread. */
    public void execute(final Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        fail(callback, new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    final String text = body == null ? "" : body.string();
                    post(() -> {
                        // A call cancelled after its reply came in still reports a cancellation.
                        if (call.isCanceled()) callback.onError(call, new IOException("Canceled"), okHttpRequest.id);
                        else callback.onResponse(text, okHttpRequest.id);
                    }, callback);
                } catch (IOException e) {
                    fail(callback, e);
                }
            }
        });
    }

    /** Cancels the call; its callback then gets a failure with call.isCanceled() true. */
    public void cancel() {
        call.cancel();
    }

    private void fail(Callback callback, Exception e) {
        post(() -> callback.onError(call, e, okHttpRequest.id), callback);
    }

    private static void post(Runnable r, Callback callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(r);
    }
}
