package com.torratro.search.client.net.core;

import okhttp3.Call;

public interface RequestCallback2<T> {

    /**
     * arg1 is passed through unchanged from the success callback of BaseRequest.torrentSearch.
     */
    void onSuccess(Object result, int arg1);
    void onFailure(Call call, Exception arg1, int arg2);

}
