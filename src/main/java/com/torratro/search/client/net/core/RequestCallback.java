package com.torratro.search.client.net.core;

public interface RequestCallback<T> {

    /**
     * result is an untyped Object and may be null. errorNo is -1001 or -1004 when called from
     * BaseRequest.
     */
    void onSuccess(Object result);
    void onError(int errorNo, String strMsg);

}
