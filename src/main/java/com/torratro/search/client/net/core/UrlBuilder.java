/*
 * Collects query parameters for a base URL and renders them as an encoded query string. Every
 * builder starts with appid set from App.appId and s set to "3". A later addParam call with the
 * same key replaces the earlier value.
 */
package com.torratro.search.client.net.core;

import com.torratro.search.client.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {

    public String baseUrl;
    /**
     * A HashMap, so the parameter order in the built URL does not follow insertion order.
     */
    public Map<String, String> params = new HashMap<>();

    public UrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
        addParam("appid", App.appId);
        addParam("s", "3");
    }

    public UrlBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String build() {

        StringBuilder builder = new StringBuilder(2048);
        builder.append(baseUrl);
        boolean first = true;
        // The "?" is added only when the base has none and there is at least one parameter.
        if(!baseUrl.contains("?") && params.size() > 0) {
            builder.append("?");
        }

        for(Map.Entry<String, String> entry:params.entrySet()) {
            //first 初始为true, 为true的情况为 ? 后的第一个参数, 后面都不走这
            if(!first) {
                builder.append("&");
            }
            first = false;
            try {
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                builder.append("=");
                // Keys and values are form-encoded as UTF-8, so a space becomes "+", and a null
                // value is written as empty, giving "k=".
                builder.append(URLEncoder.encode(entry.getValue() == null ? "":entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();

    }
}
