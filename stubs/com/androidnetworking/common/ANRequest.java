/*
 * Stand-in for the JSON request library's request: made from its GetRequestBuilder (url and
 * priority); the caller sets the response type and the listener, then adds it to the queue
 * ANRequestQueue.
 */
package com.androidnetworking.common;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

public class ANRequest<T> {
    public final String url;
    public final Priority priority;
    public ResponseType responseType = ResponseType.JSON_OBJECT;
    public JSONObjectRequestListener jsonObjectRequestListener;

    public ANRequest(GetRequestBuilder<T> builder) {
        url = builder.url;
        priority = builder.priority == null ? Priority.MEDIUM : builder.priority;
    }

    /** The request's builder: the url and the priority. */
    public static class GetRequestBuilder<T> {
        public Priority priority = Priority.MEDIUM;
        final String url;

        public GetRequestBuilder(String url) {
            this.url = url;
        }
    }
}
