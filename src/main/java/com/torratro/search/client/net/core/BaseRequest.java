package com.torratro.search.client.net.core;

import g.l.a.a.b.a;
import g.l.a.a.c.b;
import g.l.a.a.e.d_2;

import java.util.Map;

import okhttp3.Call;

public class BaseRequest<T> {

    /**
     * GET 请求
     */
    public d_2 getConetent(String url, Map<String, String> headers,
                           final ResultParse resultparse, final RequestCallback callback) {
        a getb = new a();
        getb.a = url;
        // Casting the millisecond clock to int keeps only the low 32 bits, so the value may be
        // negative.
        getb.e = (int) System.currentTimeMillis();
        getb.a("User-Agent", "");
        getb.d = headers;
        d_2 call = getb.a();
        call.a(new b() {

            @Override
            public void a(Call call, Exception arg1, int arg2) {
                arg1.printStackTrace();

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
            public void a(Object response, int arg1) {
                // The parser may return null when parsing fails, so onSuccess can receive null.
                String sreponse = (String) response;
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
    public d_2 postContent(final String url, String content,
                           final ResultParse resultparse, final RequestCallback callback) {
        // POST variant: content is the request body, and no extra headers can be passed.
        g.l.a.a.b.d_2 putb = new g.l.a.a.b.d_2();
        putb.a = url;
        putb.a("User-Agent", "");
        putb.f = content;
        d_2 call = new g.l.a.a.e.c_2(putb.a, putb.b, putb.d, putb.c, putb.f, putb.g, putb.e).a();
        call.a(new b() {

            @Override
            public void a(Call call, Exception arg1, int arg2) {
                // Unlike the GET path, the exception is not printed here.
                if (callback == null)
                    return;

                if(call.isCanceled()) {
                    callback.onFailure(-1004, "请求取消");
                }else{
                    callback.onFailure(-1001, "请求出错");
                }
            }

            @Override
            public void a(Object response, int arg1) {
                String sreponse = (String) response;
                Object orObject = resultparse.onResult(sreponse);

                if (callback != null)
                    callback.onSuccess(orObject);
            }
        });
        return call;
    }


    /**
     * Hands the raw call, exception and int straight to RequestCallback2 instead of mapping them
     * to error codes.
     */
    public d_2 torrentSearch(final String url, Map<String, String> headers,
                           final ResultParse resultparse, final RequestCallback2 callback) {
        a getb = new a();
        getb.a = url;
        getb.e = (int) System.currentTimeMillis();
        getb.a("User-Agent", "");
        getb.d = headers;
        d_2 call = getb.a();
        call.a(new b() {

            @Override
            public void a(Call call, Exception arg1, int arg2) {
                arg1.printStackTrace();
                if (callback != null) {
                    callback.onFailure(call, arg1, arg2);
                }
            }

            @Override
            public void a(Object response, int arg1) {
                String sreponse = (String) response;
                Object orObject = resultparse.onResult(sreponse);
                if (callback != null) {
                    callback.onSuccess(orObject, arg1);
                }
            }
        });
        return call;
    }



}
