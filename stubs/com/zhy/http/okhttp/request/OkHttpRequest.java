/*
 * Stand-in for the HTTP request library's request: url, tag, headers, params and id,
 * turned into an OkHttp request (a GET unless a subclass gives a body).
 */
package com.zhy.http.okhttp.request;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public class OkHttpRequest {
    public final int id;
    final String url;
    final Object tag;
    final Map<String, String> headers, params;

    public OkHttpRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params, int id) {
        if (url == null) throw new IllegalArgumentException("url can not be null");
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.params = params;
        this.id = id;
    }

    /** The body to send, or null for a GET. */
    RequestBody body() {
        return null;
    }

    /** The OkHttp request: params go into the query; null header values are skipped. */
    Request request() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("unexpected url: " + url);
        HttpUrl.Builder u = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) u.addQueryParameter(p.getKey(), p.getValue());
        }
        Request.Builder r = new Request.Builder().url(u.build()).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey() != null && h.getValue() != null) r.header(h.getKey(), h.getValue());
            }
        }
        RequestBody body = body();
        if (body != null) r.post(body);
        return r.build();
    }

    /** Makes the call for this request (not sent yet). */
    public RequestCall build() {
        return new RequestCall(this);
    }
}
