/*
 * Tests the most popular keywords screen and the recent torrents screen against the test server's
 * data. Popular keyword categories become tabs, each tab lists its keywords by descending count,
 * and a tap opens a search for that keyword. Recent torrents lists newest first, loads older pages
 * below the last id and reloads when a category tab is chosen. Both screens are checked through
 * their requestCall and list fields after waitFor.
 */
package com.torratro.search.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.activity.MostPopularActivity;
import com.torratro.search.client.activity.RecentTorrentsActivity;
import com.torratro.search.client.activity.SearchResultActivity;
import com.torratro.search.client.entity.SearchResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PopularAndRecentTest extends AppTestCase {

    @Test
    public void categoriesBecomeTabsAndAKeywordOpensItsSearch() {
        MostPopularActivity a = launch(MostPopularActivity.class);
        // populars fills once the keyword feed has loaded.
        waitFor(() -> a.populars.length > 0);
        List<String> categories = new ArrayList<>(server.data.keywords.keySet());
        for (int i = 0; i < categories.size(); i++) {
            // Tab i shows category i, in the order of the server data's keys.
            assertEquals(categories.get(i), ((TextView) a.tabIndicator.tabContainer.getChildAt(i)).getText().toString());
        }
        // The first tab, ALL, lists every ALL keyword, one row per keyword.
        assertTrue(a.keywords.containsAll(server.data.keywords.get("ALL").keySet()));
        assertEquals(a.keywords.size(), a.listView.getAdapter().getCount());

        // Tab 1 is MOVIES. Its keywords come first, ordered by descending count, so counts of 9, 5
        // and 2 list in that order.
        a.tabIndicator.tabContainer.getChildAt(1).performClick();
        List<String> movies = server.data.keywords.get("MOVIES").entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(Map.Entry::getKey).collect(Collectors.toList());
        assertEquals(movies, a.keywords.subList(0, movies.size()));
        assertEquals(a.keywords.get(1), a.listView.getAdapter().getItem(1));

        // The second tap comes within a second of the first and is dropped, so exactly one start
        // is recorded.
        shadowOf(a.listView).performItemClick(1);
        shadowOf(a.listView).performItemClick(2); // within a second of the first: ignored
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(movies.get(1), next.getStringExtra("keyword"));
        // Launches the started intent to check the search request it makes.
        SearchResultActivity search = launch(SearchResultActivity.class, next);
        // requestCall returns to null once the request has finished.
        waitFor(() -> search.requestCall == null);
        // The keyword goes into the path as it is.
        assertTrue(requests("/search/").get(0).startsWith("GET /search/" + movies.get(1) + "?"));
        assertEquals(1, search.resultEntityList.size());
    }

    @Test
    public void aFailedLoadOfThePopularKeywordsSaysSoAndRetriesOnThePrimaryUrl() {
        // With the current URL unreachable the first load fails and shows its toast. One /top
        // request still reaches the server and the keywords fill, so a retry used another URL.
        HomeActivity.domainHelper.currentUrl = "http://127.0.0.1:1/";
        MostPopularActivity a = launch(MostPopularActivity.class);
        waitFor(() -> a.populars.length > 0);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.Failedtogetthedata)));
        assertEquals(1, requests("/top").size());
        assertFalse(a.keywords.isEmpty());
    }

    /**
     * Each id must be lower than the one before it, starting below the given bound.
     */
    private void assertNewestFirst(List<SearchResultEntity> list, long below) {
        for (SearchResultEntity e : list) {
            assertTrue(e.id < below);
            below = e.id;
        }
    }

    @Test
    public void newestFirstTypeTabsReloadAndMoreAppendsBelowTheLastId() {
        RecentTorrentsActivity a = launch(RecentTorrentsActivity.class);
        waitFor(() -> a.requestCall == null);
        // The newest torrent is the one with the largest id in the server data.
        long newest = server.data.torrents.stream().mapToLong(t -> t.id).max().getAsLong();
        assertEquals(20, a.searchResults.size());
        assertEquals(newest, a.searchResults.get(0).id);
        assertNewestFirst(a.searchResults, newest + 1);
        // The first page sends neither id nor c.
        assertFalse(has(requests("/browse").get(0), "(id|c)=.*"));

        // "More" sends id as the negated id of the last row and appends 20 older rows, for 40 in
        // all.
        long last = a.searchResults.get(19).id;
        a.loadListViewProxy.view.performClick();
        waitFor(() -> a.requestCall == null);
        assertTrue(has(requests("/browse").get(1), "id=-" + last));
        assertEquals(40, a.searchResults.size());
        assertNewestFirst(a.searchResults, newest + 1);

        // Tab 7 sends c=8 and no id, and replaces the list with only category 8 torrents, newest
        // first.
        a.tabIndicator.tabContainer.getChildAt(7).performClick();
        waitFor(() -> a.requestCall == null);
        assertTrue(has(requests("/browse").get(2), "c=8"));
        assertFalse(has(requests("/browse").get(2), "id=.*"));
        List<Long> apps = server.data.torrents.stream().filter(t -> t.category == 8)
                .map(t -> t.id).sorted((x, y) -> Long.compare(y, x)).collect(Collectors.toList());
        assertEquals(apps, a.searchResults.stream().map(e -> e.id).collect(Collectors.toList()));
    }
}
