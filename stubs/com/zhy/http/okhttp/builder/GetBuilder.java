/*
 * Stand-in for the HTTP request library's GET builder: the caller sets the url, the request
 * id and a header map, adds single headers with addHeader(name, value), and build() makes the
 * call. Added headers are kept apart from the map and merged at build time.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetBuilder {
    public String url;
    public int id;                   // handed back with each reply
    public Map<String, String> headers;    // may be null
    private final Map<String, String> added = new LinkedHashMap<>();

    /** Adds one header; entries of headers win over these when both name the same header. */
    public GetBuilder addHeader(String name, String value) {
        added.put(name, value);
        return this;
    }

    /** Builds the GET request and returns its call (not sent yet). */
    public RequestCall build() {
        Map<String, String> all = new LinkedHashMap<>(added);
        if (headers != null) all.putAll(headers);
        return new OkHttpRequest(url, null, all, null, id).build();
    }
}
