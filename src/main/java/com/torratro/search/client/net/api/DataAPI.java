/*
 * Builds the server requests the client makes: hot and top lists, keyword search, browsing,
 * feedback, reports and the version check. Each method takes a base address, using
 * HomeActivity.domainHelper's current address when it is null, and appends an endpoint path with
 * no separator, so the base must end with "/". It adds query parameters through UrlBuilder and
 * hands the URL to BaseRequest with a parser for the expected reply type. The returned RequestCall
 * lets the caller cancel the request, and results arrive through the callback.
 */
package com.torratro.search.client.net.api;

import android.net.Uri;
import android.text.TextUtils;

import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.activity.SearchResultActivity;
import com.torratro.search.client.entity.DistanceVersionEntity;
import com.torratro.search.client.entity.Popular;
import com.torratro.search.client.entity.Searchdata;
import com.torratro.search.client.entity.StringListEntity;
import com.torratro.search.client.net.core.BaseRequest;
import com.torratro.search.client.net.core.EmptyResultParse;
import com.torratro.search.client.net.core.GsonResultParse;
import com.torratro.search.client.net.core.RequestCallback;
import com.torratro.search.client.net.core.RequestCallback2;
import com.torratro.search.client.net.core.UrlBuilder;
import com.torratro.search.client.net.model.EmptyResult;

import com.zhy.http.okhttp.request.RequestCall;

public class DataAPI {

    /**
     * Fetches the hot list as a StringListEntity; only the appid and s parameters that UrlBuilder
     * always adds are sent.
     */
    public static RequestCall search(String registerUrl, RequestCallback<StringListEntity> callback) {
        if(registerUrl == null){
            registerUrl = HomeActivity.domainHelper.getCurrentUrl();
        }
        UrlBuilder params = new UrlBuilder(registerUrl + "hot/");
        BaseRequest<StringListEntity> request = new BaseRequest<StringListEntity>();
        return request.getConetent(params.build(), null, new GsonResultParse<StringListEntity>(StringListEntity.class), callback);
    }

    /**
     * m is sent as the query parameter m, and the reply is parsed as an array of Popular.
     */
    public static RequestCall getPopular(String registerUrl, int m, RequestCallback<Popular[]> callback) {
        if(registerUrl == null){
            registerUrl = HomeActivity.domainHelper.getCurrentUrl();
        }
        UrlBuilder params = new UrlBuilder(registerUrl + "top/");
        params.addParam("m", String.valueOf(m));
        BaseRequest<Popular[]> request = new BaseRequest<Popular[]>();
        return request.getConetent(params.build(), null, new GsonResultParse<Popular[]>(Popular[].class), callback);
    }

    /**
     * p and m are always sent, c only for a specific category and o only when non-null; the
     * request goes through torrentSearch, so the callback receives the request id along with the
     * result.
     */
    public static RequestCall textSearch(String registerUrl, String keyword, int p, int m, int c, String o, RequestCallback2<Searchdata> callback) {
        if(registerUrl == null){
            registerUrl = HomeActivity.domainHelper.getCurrentUrl();
        }
        // The keyword is one path segment, so it is encoded ("a b/c" becomes "a%20b%2Fc").
        UrlBuilder params = new UrlBuilder(registerUrl + "search/" + Uri.encode(keyword));
        params.addParam("p", String.valueOf(p));
        params.addParam("m", String.valueOf(m));
        // CATEGORY_ALL is expressed by leaving c out of the query.
        if(c != SearchResultActivity.CATEGORY_ALL) {
            params.addParam("c", String.valueOf(c));
        }
        if (o != null) {
            params.addParam("o", o);
        }
        BaseRequest<Searchdata> request = new BaseRequest<Searchdata>();
        return request.torrentSearch(params.build(), null, new GsonResultParse<Searchdata>(Searchdata.class), callback);
    }

    /**
     * Lists torrents through the browse/ endpoint; an id of 0 sends no id parameter, and c follows
     * the same rule as in textSearch.
     */
    public static RequestCall browseTorrents(String registerUrl, long id, int m, int c, RequestCallback2<Searchdata> callback) {
        if(registerUrl == null){
            registerUrl = HomeActivity.domainHelper.getCurrentUrl();
        }
        UrlBuilder params = new UrlBuilder(registerUrl + "browse/");
        params.addParam("m", String.valueOf(m));
        if(id != 0) {
            params.addParam("id", String.valueOf(id));
        }
        if(c != SearchResultActivity.CATEGORY_ALL) {
            params.addParam("c", String.valueOf(c));
        }

        BaseRequest<Searchdata> request = new BaseRequest<Searchdata>();
        return request.torrentSearch(params.build(), null, new GsonResultParse<Searchdata>(Searchdata.class), callback);
    }

    /**
     * The mail address goes in the query string and the feedback text in the POST body; the reply
     * body is discarded and an EmptyResult is passed to onSuccess.
     */
    public static RequestCall sendFeedback(String registerUrl, String content, String mail, RequestCallback<EmptyResult> callback) {
        if(registerUrl == null){
            registerUrl = HomeActivity.domainHelper.getCurrentUrl();
        }
        UrlBuilder params = new UrlBuilder(registerUrl + "feedback");
        params.addParam("mail", mail);
        // The body is sent as "feedback=<text>", with the text encoded as a form value.
        content = "feedback=" + Uri.encode(content);
        BaseRequest<EmptyResult> request = new BaseRequest<EmptyResult>();
        return request.postContent(params.build(), content, new EmptyResultParse(), callback);
    }

    /**
     * 举报
     */
    public static RequestCall reportTorrent(String registerUrl, int r, String report, String id, RequestCallback<EmptyResult> callback) {
        // The torrent id is sent as i and r as r in the query string.
        if(registerUrl == null){
            registerUrl = HomeActivity.domainHelper.getCurrentUrl();
        }
        UrlBuilder params = new UrlBuilder(registerUrl + "report");
        params.addParam("i", id);
        params.addParam("r", String.valueOf(r));
        // A null or empty report posts an empty body rather than a bare "report=".
        if(!TextUtils.isEmpty(report)) {
            report = "report=" + Uri.encode(report);
        } else {
            report = "";
        }
        BaseRequest<EmptyResult> request = new BaseRequest<EmptyResult>();
        return request.postContent(params.build(), report, new EmptyResultParse(), callback);
    }

    /**
     * Requests apk/apk.html and parses its body as JSON into a DistanceVersionEntity.
     */
    public static RequestCall versionCheck(String registerUrl, RequestCallback<DistanceVersionEntity> callback) {
        if(registerUrl == null){
            registerUrl = HomeActivity.domainHelper.getCurrentUrl();
        }
        UrlBuilder params = new UrlBuilder(registerUrl + "apk/apk.html");
        BaseRequest<DistanceVersionEntity> request = new BaseRequest<DistanceVersionEntity>();
        return request.getConetent(params.build(), null, new GsonResultParse<DistanceVersionEntity>(DistanceVersionEntity.class), callback);
    }
}
