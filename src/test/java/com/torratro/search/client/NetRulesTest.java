/*
 * Checks rules of the network layer without any screen. It covers the query string UrlBuilder
 * builds, how SearchSort maps to a sort number, that GsonResultParse returns null on bad JSON, and
 * how a DataAPI request reports failure, cancel and success to its RequestCallback. Query strings
 * are compared as sets, so parameter order does not matter.
 */
package com.torratro.search.client;

import static org.junit.Assert.*;

import com.torratro.search.client.entity.StringListEntity;
import com.torratro.search.client.net.api.DataAPI;
import com.torratro.search.client.net.core.GsonResultParse;
import com.torratro.search.client.net.core.RequestCallback;
import com.torratro.search.client.net.core.UrlBuilder;
import com.torratro.search.client.net.model.SearchSort;
import com.torratro.search.client.net.model.SearchSort.Sort;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class NetRulesTest extends AppTestCase {

    /**
     * Fails with the URL as the message if it does not start with base. Otherwise it splits the
     * rest on & into a set.
     */
    private static HashSet<String> query(String url, String base) {
        assertTrue(url, url.startsWith(base));
        return new HashSet<>(Arrays.asList(url.substring(base.length()).split("&")));
    }

    @Test
    public void urlBuilderAddsAppIdAndEncodesParams() throws Exception {
        // The app id is encoded the same way the builder encodes values.
        String appId = "appid=" + URLEncoder.encode(App.appId, "UTF-8");
        assertFalse(App.appId.isEmpty());
        // A bare builder adds appid and s=3, and appends "?" because the base has none.
        assertEquals(new HashSet<>(Arrays.asList(appId, "s=3")),
                query(new UrlBuilder("http://h/p/").build(), "http://h/p/?"));
        // The base already ends in "?", so build must not add another. A null value gives "n=",
        // the later s=9 replaces the default 3, and the value is form-encoded: space becomes +, &
        // becomes %26, = becomes %3D and ü its UTF-8 bytes %C3%BC.
        UrlBuilder b = new UrlBuilder("http://h/p?").addParam("q", "a b&c=ü").addParam("n", null).addParam("s", "9");
        assertEquals(new HashSet<>(Arrays.asList(appId, "s=9", "q=a+b%26c%3D%C3%BC", "n=")),
                query(b.build(), "http://h/p?"));
        assertFalse(b.build().contains("??"));
    }

    private static SearchSort sort(Sort seed, Sort size, Sort age) {
        SearchSort s = new SearchSort();
        s.seedSort = seed;
        s.sizeSort = size;
        s.ageSort = age;
        return s;
    }

    @Test
    public void sortParamFollowsSeedSizeAgePrecedence() {
        // Seed takes precedence whatever size and age hold: DESC gives -1 and ASC gives 1. Size
        // comes next as 2 and age last as 3. NONE and null both count as unset, and all unset
        // gives null.
        assertEquals("-1", sort(Sort.DESC, Sort.ASC, Sort.ASC).toSortParam());
        assertEquals("1", sort(Sort.ASC, Sort.DESC, Sort.DESC).toSortParam());
        assertEquals("-2", sort(Sort.NONE, Sort.DESC, Sort.ASC).toSortParam());
        assertEquals("2", sort(null, Sort.ASC, Sort.DESC).toSortParam());
        assertEquals("-3", sort(Sort.NONE, Sort.NONE, Sort.DESC).toSortParam());
        assertEquals("3", sort(null, null, Sort.ASC).toSortParam());
        assertNull(sort(Sort.NONE, Sort.NONE, Sort.NONE).toSortParam());
        assertNull(new SearchSort().toSortParam());
    }

    @Test
    public void gsonResultParseGivesNullForBadJson() {
        GsonResultParse<StringListEntity> parse = new GsonResultParse<>(StringListEntity.class);
        // Truncated JSON and empty input both give null rather than an exception.
        assertNull(parse.onResult("{\"result\": [1,"));
        assertNull(parse.onResult(""));
        StringListEntity ok = (StringListEntity) parse.onResult("{\"result\":[\"a\",\"b\"]}");
        assertEquals(Arrays.asList("a", "b"), ok.result);
    }

    @Test
    public void baseRequestMapsFailureCancelAndSuccess() {
        final List<Object> got = new ArrayList<>();
        RequestCallback<StringListEntity> cb = new RequestCallback<StringListEntity>() {
            public void onSuccess(StringListEntity r) { got.add(r); }
            public void onFailure(int code, String msg) { got.add(code); }
        };
        // A refused connection reports code -1001 through onFailure.
        DataAPI.search("http://127.0.0.1:1/", cb);
        waitFor(() -> !got.isEmpty());
        assertEquals(Arrays.asList((Object) (-1001)), got);

        String base = app.getResources().getStringArray(R.array.default_domain_urls)[0];
        got.clear();
        // Cancelling right after the call reports -1004 instead.
        DataAPI.search(base, cb).cancel();
        waitFor(() -> !got.isEmpty());
        assertEquals(Arrays.asList((Object) (-1004)), got);

        got.clear();
        // A normal call gives exactly one success with a parsed list.
        DataAPI.search(base, cb);
        waitFor(() -> !got.isEmpty());
        assertEquals(1, got.size());
        assertNotNull(((StringListEntity) got.get(0)).result);
        // The cancelled call may reach the stand-in after it was cancelled, so none is counted.
        assertTrue(requests("/hot/").stream().allMatch(r -> has(r, "s=3")));
    }
}
