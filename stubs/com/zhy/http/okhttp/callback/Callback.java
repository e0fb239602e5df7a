/*
 * Stand-in for the HTTP request library's callback. Both methods run on the main thread;
 * id is the request id given to the builder.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class Callback {
    /** Failure: network error, non-2xx reply (IOException naming the code) or cancellation. */
    public abstract void onError(Call call, Exception e, int id);

    /** Success: the reply body as a String. */
    public abstract void onResponse(Object response, int id);
}
