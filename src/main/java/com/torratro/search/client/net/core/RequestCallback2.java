package com.torratro.search.client.net.core;

import okhttp3.Call;

public interface RequestCallback2<T> {

    /**
     * id is the request id, passed through unchanged from BaseRequest.torrentSearch.
     */
    void onSuccess(Object result, int id);
    void onFailure(Call call, Exception e, int id);

}
