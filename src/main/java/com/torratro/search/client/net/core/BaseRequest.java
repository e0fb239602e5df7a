/*
 * Runs HTTP requests through the okhttp-utils library and turns each reply into a parsed object
 * for the caller. getConetent and torrentSearch send GET requests, and postContent sends a POST
 * with a string body. Each method executes the call with a Callback, passes the response text to
 * the given ResultParse, and hands the parsed value to the callback if one was given. getConetent
 * and postContent report failures as an error code and message, while torrentSearch passes the raw
 * call, exception and id to RequestCallback2. Each returns the RequestCall so the caller can
 * cancel it.
 */
package com.torratro.search.client.net.core;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.PostStringRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Call;

public class BaseRequest<T> {

    /**
     * GET 请求
     */
    public RequestCall getConetent(String url, Map<String, String> headers,
                           final ResultParse resultparse, final RequestCallback callback) {
        GetBuilder getb = new GetBuilder();
        getb.url = url;
        // The id is the clock in milliseconds cast to int, so it wraps and may be negative, and
        // two requests in the same millisecond share an id.
        getb.id = (int) System.currentTimeMillis();
        getb.addHeader("User-Agent", "");
        getb.headers = headers;
        RequestCall call = getb.build();
        call.execute(new Callback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();

                if (callback == null)
                    return;

                // A request reported as cancelled gives -1004, and any other failure gives -1001.
                if(call.isCanceled()) {
                    callback.onFailure(-1004, "请求取消");
                }else{
                    callback.onFailure(-1001, "请求出错");
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                String sreponse = (String) response;
                // The parser may return null, as GsonResultParse does on a parse failure, and
                // onSuccess is still called with that null.
                Object orObject = resultparse.onResult(sreponse);

                if (callback != null)
                    callback.onSuccess(orObject);
            }
        });
        return call;
    }

    /**
     * POST 请求，content 作为请求体
     */
    public RequestCall postContent(final String url, String content,
                           final ResultParse resultparse, final RequestCallback callback) {
        PostStringBuilder putb = new PostStringBuilder();
        putb.url = url;
        putb.addHeader("User-Agent", "");
        putb.content = content;
        // The request is built from the builder's fields rather than through the builder; no tag,
        // params, media type or id are set here, so those fields keep the builder's initial
        // values.
        RequestCall call = new PostStringRequest(putb.url, putb.tag, putb.headers, putb.params, putb.content, putb.mediaType, putb.id).build();
        call.execute(new Callback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures map to the same -1004 and -1001 codes as in getConetent, but no stack
                // trace is printed on this path.
                if (callback == null)
                    return;

                if(call.isCanceled()) {
                    callback.onFailure(-1004, "请求取消");
                }else{
                    callback.onFailure(-1001, "请求出错");
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                String sreponse = (String) response;
                Object orObject = resultparse.onResult(sreponse);

                if (callback != null)
                    callback.onSuccess(orObject);
            }
        });
        return call;
    }


    /**
     * Hands the raw call, exception and request id straight to RequestCallback2 instead of mapping
     * them to error codes.
     */
    public RequestCall torrentSearch(final String url, Map<String, String> headers,
                           final ResultParse resultparse, final RequestCallback2 callback) {
        GetBuilder getb = new GetBuilder();
        getb.url = url;
        // This id comes back unchanged to RequestCallback2, letting a caller tell which of several
        // searches a reply belongs to.
        getb.id = (int) System.currentTimeMillis();
        getb.addHeader("User-Agent", "");
        getb.headers = headers;
        RequestCall call = getb.build();
        call.execute(new Callback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(call, e, id);
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                String sreponse = (String) response;
                Object orObject = resultparse.onResult(sreponse);
                if (callback != null) {
                    callback.onSuccess(orObject, id);
                }
            }
        });
        return call;
    }



}
