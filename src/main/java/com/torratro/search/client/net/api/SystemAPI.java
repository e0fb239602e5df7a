/*
 * Sends selection records to the statistics/ endpoint as GET requests whose replies are discarded
 * through EmptyResultParse. The two methods differ only in whether k and c come from the caller or
 * are fixed.
 */
package com.torratro.search.client.net.api;

import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.net.core.BaseRequest;
import com.torratro.search.client.net.core.EmptyResultParse;
import com.torratro.search.client.net.core.RequestCallback;
import com.torratro.search.client.net.core.UrlBuilder;
import com.torratro.search.client.net.model.EmptyResult;

public class SystemAPI {
    /**
     * 选择记录
     */
    public static void sendStatistics(String registerUrl, String i, RequestCallback<EmptyResult> callback) {
        if(registerUrl == null){
            registerUrl = HomeActivity.domainHelper.getCurrentUrl();
        }
        UrlBuilder params = new UrlBuilder(registerUrl + "statistics/");
        // k is sent empty and c as -1, so the item id i is the only value that varies between
        // calls.
        params.addParam("k", "");
        params.addParam("i", i);
        params.addParam("c", "-1");
        BaseRequest<EmptyResult> request = new BaseRequest<EmptyResult>();
        // The RequestCall is not returned, so the caller has no handle to cancel this request.
        request.getConetent(params.build(), null, new EmptyResultParse(), callback);
    }

    /**
     * 选择记录
     */
    public static void getSelectedTorrent(String registerUrl, String k, String i, int c, RequestCallback<EmptyResult> callback) {
        if(registerUrl == null){
            registerUrl = HomeActivity.domainHelper.getCurrentUrl();
        }
        UrlBuilder params = new UrlBuilder(registerUrl + "statistics/");
        params.addParam("k", k);
        params.addParam("i", i);
        // Unlike DataAPI, every category value, including the all-categories one, is sent as c.
        params.addParam("c", String.valueOf(c));
        BaseRequest<EmptyResult> request = new BaseRequest<EmptyResult>();
        request.getConetent(params.build(), null, new EmptyResultParse(), callback);
    }
}
