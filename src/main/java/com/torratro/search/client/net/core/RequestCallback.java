package com.torratro.search.client.net.core;

public interface RequestCallback<T> {

    /**
     * result may be null. errorNo is -1001 or -1004 when called from BaseRequest.
     */
    void onSuccess(T result);
    void onFailure(int errorNo, String strMsg);

}
