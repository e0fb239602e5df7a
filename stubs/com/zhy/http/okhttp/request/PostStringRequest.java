/*
 * Stand-in for the HTTP request library's POST-a-string request; build() makes its call.
 */
package com.zhy.http.okhttp.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

public class PostStringRequest extends OkHttpRequest {
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");
    private final String content;
    private final MediaType type;

    public PostStringRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params,
               String content, MediaType type, int id) {
        super(url, tag, headers, params, id);
        this.content = content;
        this.type = type;
    }

    @Override
    RequestBody body() {
        // Null content sends an empty body here; the library throws IllegalArgumentException
        // instead.
        return RequestBody.create(type == null ? TEXT : type, content == null ? "" : content);
    }
}
