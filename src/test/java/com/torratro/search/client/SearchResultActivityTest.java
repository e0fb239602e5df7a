/*
 * Drives SearchResultActivity against the test server and reads back the query of each search. It
 * covers the category tab, the size and age sort and the mobile box, each changing one parameter
 * while the others stay as they were. It also covers paging by scroll or the more view, a new
 * keyword through onNewIntent, empty and unmatched searches, detail opening with statistics,
 * dropping a replaced search, and a retry of a failed page. settle waits until requestCall is
 * null, which is when no search is pending.
 */
package com.torratro.search.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;

import com.torratro.search.client.activity.DetailActivity;
import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.activity.SearchResultActivity;
import com.torratro.search.client.entity.SearchResultEntity;
import com.torratro.search.client.utils.OpenActivity;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchResultActivityTest extends AppTestCase {

    /**
     * Launches with an explicit intent. With a keyword it waits for that search to finish; without
     * one the screen starts idle, so nothing is awaited.
     */
    private SearchResultActivity search(String keyword) {
        Intent intent = new Intent(app, SearchResultActivity.class);
        if (keyword != null) intent.putExtra("keyword", keyword);
        SearchResultActivity a = launch(SearchResultActivity.class, intent);
        if (keyword != null) settle(a);
        return a;
    }

    /**
     * requestCall is null when no search is pending.
     */
    private void settle(SearchResultActivity a) {
        waitFor(() -> a.requestCall == null);
    }

    /** The value of a query parameter of the stand-in's last search request. */
    private String lastParam(String name) {
        List<String> all = requests("/search/");
        // Splitting on both ? and & makes the path the first piece, which never matches name=.
        for (String kv : all.get(all.size() - 1).split("[?&]")) {
            if (kv.startsWith(name + "=")) return kv.substring(name.length() + 1);
        }
        return null;
    }

    private void clickTab(SearchResultActivity a, int tab) {
        a.tabIndicator.tabContainer.getChildAt(tab).performClick();
    }

    /**
     * Checks that lengths run monotone: non-increasing when descending, non-decreasing otherwise.
     * Equal neighbours pass either way.
     */
    private void assertSorted(List<SearchResultEntity> list, boolean descending) {
        for (int i = 1; i < list.size(); i++) {
            long d = list.get(i).length - list.get(i - 1).length;
            assertTrue(descending ? d <= 0 : d >= 0);
        }
    }

    @Test
    public void tabSortAndMobileBoxEachReloadWithTheirParameter() {
        SearchResultActivity a = search("linux");
        assertEquals(20, a.resultEntityList.size());
        assertEquals("GET /search/linux", requests("/search/").get(0).split("\\?")[0]);
        // The defaults are page 1, m=1, o=-1 for seed descending, and no category.
        assertEquals("1", lastParam("p"));
        assertEquals("1", lastParam("m"));
        assertEquals("-1", lastParam("o"));
        assertEquals(null, lastParam("c"));

        // Tab 7 sends c=8 and, for this keyword, returns 13 results.
        clickTab(a, 7);
        settle(a);
        assertEquals("8", lastParam("c"));
        assertEquals(13, a.resultEntityList.size());
        clickTab(a, 7); // the current tab again: no reload
        // Only two searches so far: the first one and the tab change.
        assertEquals(2, requests("/search/").size());
        assertEquals(null, a.requestCall);

        // The first size click sorts descending (-2) and a second click flips it to ascending (2).
        // A later age click starts at descending (-3).
        a.findViewById(R.id.tv_sort_size).performClick();
        settle(a);
        assertEquals("-2", lastParam("o"));
        assertSorted(a.resultEntityList, true);
        a.findViewById(R.id.tv_sort_size).performClick();
        settle(a);
        assertEquals("2", lastParam("o"));
        assertSorted(a.resultEntityList, false);
        a.findViewById(R.id.tv_sort_age).performClick();
        settle(a);
        assertEquals("-3", lastParam("o"));

        // Toggling the mobile box sends m=0 and keeps both the sort and the category. That makes
        // six searches in all.
        a.findViewById(R.id.cb_mobile).performClick();
        settle(a);
        assertEquals("0", lastParam("m"));
        assertEquals("-3", lastParam("o"));
        assertEquals("8", lastParam("c"));
        assertEquals(6, requests("/search/").size());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        SearchResultActivity a = search("linux");
        List<SearchResultEntity> first = List.copyOf(a.resultEntityList);
        // Selecting and laying out the list makes the last row visible. The idle scroll state then
        // loads page 2, which appends 2 rows after the unchanged first 20.
        a.listView.setSelection(19);
        a.listView.measure(480, 800);
        a.listView.layout(0, 0, 480, 800);
        a.loadListViewProxy.onScrollStateChanged(a.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle(a);
        assertEquals("2", lastParam("p"));
        assertEquals(22, a.resultEntityList.size());
        assertEquals(first, a.resultEntityList.subList(0, 20));

        OpenActivity.keyword(a, "open"); // singleTask: the open screen gets the new keyword
        // Feeding the recorded start to onNewIntent restarts at page 1 with the new keyword and
        // replaces the list.
        a.onNewIntent(shadowOf(a).getNextStartedActivity());
        settle(a);
        assertTrue(requests("/search/").get(2).startsWith("GET /search/open?"));
        assertEquals("1", lastParam("p"));
        assertEquals(20, a.resultEntityList.size());
        assertTrue(a.resultEntityList.stream().allMatch(e -> e.name.toLowerCase().contains("open")));
    }

    @Test
    public void emptyBoxAsksForAKeywordAndNoMatchSaysSo() {
        SearchResultActivity a = search(null);
        // An empty box gives a toast and sends no request.
        a.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(app.getString(R.string.Pleaseinputkeyword), ShadowToast.getTextOfLatestToast());
        a.editText.setText("qqxyzzy");
        a.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(a);
        assertEquals(1, requests("/search/").size());
        assertTrue(requests("/search/").get(0).startsWith("GET /search/qqxyzzy?"));
        // When nothing matches, the screen shows its toast and the list ends up empty.
        assertEquals(app.getString(R.string.Thereisnodatafor), ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.resultEntityList.size());
    }

    @Test
    public void tappingARowOpensItsDetailAndSendsTheStatistics() {
        SearchResultActivity a = search("linux");
        SearchResultEntity tapped = a.resultEntityList.get(2);
        // The detail screen receives the tapped row as a parcelable extra under "extra.data".
        shadowOf(a.listView).performItemClick(2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tapped.info_hash, ((SearchResultEntity) next.getParcelableExtra("extra.data")).info_hash);
        // Statistics are sent in the background, so the test waits for the server to record them.
        // They carry the keyword and the tapped row's info hash.
        waitFor(() -> !server.statistics.isEmpty());
        assertEquals(Map.of("k", "linux", "i", tapped.info_hash, "c", "2"), server.statistics.get(0));
    }

    @Test
    public void aReplacedSearchIsDroppedAndNoPageLoadsWhileOneIsPending() throws InterruptedException {
        // A new keyword is submitted and, before its reply, the tab changes, so two searches are
        // in flight at once.
        SearchResultActivity a = search("linux");
        a.editText.setText("open");
        a.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Thread.sleep(5); // a person's next tap comes later: request ids are the millisecond clock
        clickTab(a, 7);
        a.loadListViewProxy.view.performClick(); // no next page while a search is pending
        settle(a);
        // Only one c=8 search was sent, and it was for "open", so the tab change took the new
        // keyword. No page 2 was requested.
        List<String> tabbed = requests("/search/").stream().filter(r -> has(r, "c=8")).collect(Collectors.toList());
        assertEquals(1, tabbed.size());
        assertTrue(tabbed.get(0).startsWith("GET /search/open?"));
        assertTrue(requests("/search/").stream().noneMatch(r -> has(r, "p=2")));
        assertTrue(a.resultEntityList.stream().allMatch(e -> e.name.toLowerCase().contains("open")));
        // Four results, every one containing "open", so the reply to the replaced search was
        // dropped.
        assertEquals(4, a.resultEntityList.size());
    }

    @Test
    public void aKeywordWithSpaceHashAndPercentIsSentWhole() {
        search("c# 100%");
        // The keyword reaches the server whole, with its space, # and % kept.
        assertTrue(requests("/search/").get(0).startsWith("GET /search/c# 100%?"));
    }

    @Test
    public void aFailedPageIsRetriedOnThePrimaryUrl() {
        SearchResultActivity a = search("linux");
        // Page 2 fails on the unreachable URL and is retried elsewhere: two searches reach the
        // server and the list grows to 22.
        HomeActivity.domainHelper.currentUrl = "http://127.0.0.1:1/";
        a.loadListViewProxy.view.performClick();
        settle(a);
        assertEquals("2", lastParam("p"));
        assertEquals(2, requests("/search/").size());
        assertEquals(22, a.resultEntityList.size());
    }
}
