/*
 * Robolectric tests of custom widgets built on the app theme: SearchSortBar and its StatusLabels,
 * LoadListViewProxy footer states, FloatingActionButton visibility while a list scrolls, and
 * TabIndicator selection. Listeners append to the events list, which each test reads in order or
 * clears between steps. setUp wraps the application in a ContextThemeWrapper with AppTheme before
 * each test, so the widgets resolve theme attributes.
 */
package com.torratro.search.client;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torratro.search.client.net.model.SearchSort;
import com.torratro.search.client.ui.SearchSortBar;
import com.torratro.search.client.widget.FloatingActionButton;
import com.torratro.search.client.widget.LoadListViewProxy;
import com.torratro.search.client.widget.StatusLabel;
import com.torratro.search.client.widget.StatusLabel.Status;
import com.torratro.search.client.widget.TabIndicator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    private Context ctx;
    /**
     * JUnit makes a new test instance for each test method, so events starts empty in every test.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    /**
     * Counts how many of the three sort fields are not NONE; the sort bar must keep exactly one
     * set.
     */
    private static int active(SearchSort s) {
        int n = 0;
        for (SearchSort.Sort f : new SearchSort.Sort[]{s.seedSort, s.sizeSort, s.ageSort}) {
            if (f != SearchSort.Sort.NONE) n++;
        }
        return n;
    }

    @Test
    public void searchSortBarKeepsOneActiveLabelAndNotifiesOnlyUserChanges() {
        SearchSortBar bar = new SearchSortBar(ctx);
        bar.setOnSortChangedListener(new SearchSortBar.OnSortChangedListener() {
            public void onSortChanged(SearchSort s) { events.add(s); }
            public void onMobileSearchToggled(boolean m) { events.add(m); }
        });
        // The sign gives the direction and the digit gives the field: seed falling "-1", size
        // falling "-2", size clicked again rising "2", age falling "-3". A first click from NONE
        // gives DESC and a second gives ASC.
        String[] expected = {"-1", "-2", "2", "-3"};
        StatusLabel[] clicks = {bar.seedLabel, bar.sizeLabel, bar.sizeLabel, bar.ageLabel};
        for (int i = 0; i < clicks.length; i++) {
            events.clear();
            clicks[i].performClick();
            assertEquals(1, events.size());
            SearchSort s = (SearchSort) events.get(0);
            assertEquals(1, active(s));
            assertEquals(expected[i], s.toSortParam());
        }
        // Clicking another label resets the earlier ones to NONE.
        assertEquals(Status.NONE, bar.seedLabel.getStatus());
        assertEquals(Status.NONE, bar.sizeLabel.getStatus());

        events.clear();
        SearchSort set = new SearchSort();
        set.seedSort = SearchSort.Sort.ASC;
        // Setting the sort and the mobile flag in code must raise no listener events; only user
        // clicks report.
        bar.setSearchSort(set);
        bar.setMobileSearch(true);
        assertTrue(events.isEmpty());
        // "1" is seed ascending, matching the sort set above, and the other labels show NONE.
        assertEquals("1", bar.getSearchSort().toSortParam());
        assertEquals(Status.NONE, bar.ageLabel.getStatus());
        assertTrue(bar.mobileCheckBox.isChecked());

        // The click turns the checked box off and reports false through onMobileSearchToggled.
        bar.mobileCheckBox.performClick();
        assertEquals(1, events.size());
        assertEquals(false, events.get(0));
    }

    @Test
    public void statusLabelCyclesNoneDescAscAndIgnoresSameStatus() {
        StatusLabel label = new SearchSortBar(ctx).seedLabel;
        label.setOnStatusChangedListener((l, s) -> events.add(s));
        assertEquals(Status.NONE, label.getStatus());
        // From NONE the clicks give DESC, ASC, DESC, so clicking never returns a label to NONE;
        // only resetStatus does.
        for (int i = 0; i < 3; i++) label.performClick();
        assertEquals(List.of(Status.DESC, Status.ASC, Status.DESC), events);
        // Setting the status the label already has fires no event.
        label.setStatus(Status.DESC);
        assertEquals(3, events.size());
        label.resetStatus();
        assertEquals(Status.NONE, events.get(3));

        // A label built from a context alone stays NONE when clicked.
        StatusLabel noSlots = new StatusLabel(ctx);
        noSlots.performClick();
        assertEquals(Status.NONE, noSlots.getStatus());
    }

    @Test
    public void loadListViewProxyStates() {
        LoadListViewProxy p = new LoadListViewProxy(new ListView(ctx));
        p.setOnLoadListener(() -> events.add("load"));
        p.footerClickListener = v -> events.add("click");
        // While the footer is GONE, a click reaches only footerClickListener and startLoading does
        // not notify the load listener.
        assertEquals(View.GONE, p.view.getVisibility());
        p.view.performClick();
        p.startLoading();
        assertEquals(List.of("click"), events);

        p.restoreFooter();
        assertEquals(View.VISIBLE, p.view.getVisibility());
        assertEquals(ctx.getString(R.string.pull_to_refresh_tap_label), p.loadMore.getText().toString());
        // In the tap state a click starts loading: state becomes 1, the progress bar shows, and
        // the load listener fires once.
        p.view.performClick();
        assertEquals(1, p.state);
        assertEquals(View.VISIBLE, p.progressBar.getVisibility());
        p.startLoading();
        p.view.performClick();
        p.hideFooter();
        // The steps after restoreFooter add exactly "load" then "click", and hideFooter leaves the
        // footer view visible.
        assertEquals(List.of("click", "load", "click"), events);
        assertEquals(View.VISIBLE, p.view.getVisibility());

        final int[] last = {45};
        // Overriding the last visible position and the count fakes a scroll position without any
        // layout.
        ListView list = new ListView(ctx) {
            public int getLastVisiblePosition() { return last[0]; }
            public int getCount() { return 50; }
        };
        p.setLoadThreshold(3);
        p.restoreFooter();
        events.clear();
        // Scroll state 0 is idle. With threshold 3 and 50 rows, last visible 45 leaves 4 rows
        // after it and does not load; 46 leaves 3 and loads once.
        p.onScrollStateChanged(list, 0);
        assertTrue(events.isEmpty());
        last[0] = 46;
        p.onScrollStateChanged(list, 0);
        assertEquals(List.of("load"), events);
    }

    @Test
    public void floatingActionButtonThresholds() {
        FloatingActionButton fab = new FloatingActionButton(ctx);
        fab.layout(0, 0, 100, 100);
        fab.setFirstShowPosition(6);
        FrameLayout list = new FrameLayout(ctx);
        View row = new View(ctx);
        list.addView(row);
        // The rows expect: moving to an earlier first item shows the button, and moving to a later
        // one hides it. Within item 8, top -12 then -25 hides it and back to -12 shows it again.
        // At item 6, the first show position, it is hidden.
        int[][] steps = { // first visible item, top of child 0, expected visible
                {10, 0, 0}, {8, 0, 1}, {8, -12, 1}, {8, -25, 0}, {8, -12, 1},
                {9, 0, 0}, {7, 0, 1}, {6, 0, 0}};
        for (int[] s : steps) {
            row.setTop(s[1]);
            fab.onListScrolled(list, s[0], 5, 50);
            // The message names the first item and top, so a failing row can be identified;
            // clickability must follow visibility, so a hidden button takes no taps.
            assertEquals(s[0] + "/" + s[1], s[2] == 1, fab.visible);
            assertEquals(fab.visible, fab.isClickable());
        }
        fab.show();
        // After show(), this call, whose last argument is 0 instead of 50, must leave the button
        // visible.
        fab.onListScrolled(list, 3, 5, 0);
        assertTrue(fab.visible);
    }

    @Test
    public void tabIndicatorChangesAndReselects() {
        TabIndicator tabs = new TabIndicator(ctx);
        tabs.setOnTabChangeListener(i -> events.add("change" + i));
        tabs.setOnTabReselectedListener(i -> events.add("reselect" + i));
        // A null title becomes a tab with empty text, and the first tab starts selected.
        tabs.setTitles(new String[]{"All", null, "Video"});
        assertEquals(3, tabs.tabContainer.getChildCount());
        assertEquals("", ((TextView) tabs.tabContainer.getChildAt(1)).getText().toString());
        assertEquals("Video", ((TextView) tabs.tabContainer.getChildAt(2)).getText().toString());
        assertTrue(tabs.tabContainer.getChildAt(0).isSelected());

        tabs.tabContainer.getChildAt(2).performClick();
        tabs.tabContainer.getChildAt(2).performClick();
        // Clicking a new tab reports a change; clicking the current tab reports a reselect
        // instead, and selection moves to the clicked tab.
        assertEquals(List.of("change2", "reselect2"), events);
        assertEquals(2, tabs.currentItem);
        assertTrue(tabs.tabContainer.getChildAt(2).isSelected());
        assertFalse(tabs.tabContainer.getChildAt(0).isSelected());
    }
}
