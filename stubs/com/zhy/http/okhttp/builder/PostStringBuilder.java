/*
 * Stand-in for the HTTP request library's POST-a-string builder: a plain holder of what
 * the caller passes on to PostStringRequest (url, tag, headers, params, body, media type, id).
 */
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostStringBuilder {
    public String url;
    public Object tag;
    public Map<String, String> params;     // sent in the query string
    public Map<String, String> headers;
    public int id;
    public String content;                 // the body
    public MediaType mediaType;            // null means text/plain;charset=utf-8

    /** Adds one header to headers (created if null). */
    public PostStringBuilder addHeader(String name, String value) {
        if (headers == null) headers = new LinkedHashMap<>();
        headers.put(name, value);
        return this;
    }
}
