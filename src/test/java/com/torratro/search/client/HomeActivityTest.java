/*
 * Exercises HomeActivity and its search page. It covers tab and swipe selection, the back-press
 * exit prompt, the version check that moves through DomainHelper's domains, the trending list, the
 * search box debounce, the rate-us dialog, the native ad refresh after destroy, and the house ad
 * list. Tests set the static HomeActivity.domainHelper before launch so the activity starts on a
 * chosen URL, and they read server.requests to count what reached the test server.
 */
package com.torratro.search.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torratro.search.client.Appodeal.Glob;
import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.activity.SearchResultActivity;
import com.torratro.search.client.adapter.AdsAdapter;
import com.torratro.search.client.event.DomainUrlEvent;
import com.torratro.search.client.fragment.SearchFragment;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTestCase {

    /**
     * A local address on port 1 that the tests use as a domain no request can reach.
     */
    private static final String CLOSED = "http://127.0.0.1:1/";

    /**
     * The first entry of the default_domain_urls resource, which the test server answers.
     */
    private String standIn() {
        return app.getResources().getStringArray(R.array.default_domain_urls)[0];
    }

    /**
     * The search page is entry 0 of the adapter's fragment list.
     */
    private SearchFragment search(HomeActivity home) {
        return (SearchFragment) ((HomeActivity.MyFragmentAdapter) home.viewPager.getAdapter()).fragments.get(0);
    }

    /** The keyword of the SearchResultActivity the activity started, or fails. */
    static String searched(android.app.Activity from) {
        // getNextStartedActivity removes the start it returns, so a second call sees only later
        // starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("keyword");
    }

    @Test
    public void tabsAndSwipesSwitchPagesAndSelectionAndFirstBackAsksAgain() {
        HomeActivity home = launch(HomeActivity.class);
        // At launch the home tab is selected, both its image and its label.
        assertTrue(home.home_imgv.isSelected() && home.textView.isSelected());
        home.findViewById(R.id.forum_linearlayout).performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(home.forum_imgv.isSelected() && home.forum_txtv.isSelected());
        assertFalse(home.home_imgv.isSelected() || home.textView.isSelected());
        // Because the page is changed directly, not only the tab clicks but also the page change
        // itself keeps the tab selection in step.
        home.viewPager.setCurrentItem(0); // as a swipe does
        assertTrue(home.home_imgv.isSelected() && !home.forum_imgv.isSelected());
        home.viewPager.setCurrentItem(1);
        assertTrue(home.forum_txtv.isSelected() && !home.textView.isSelected());
        home.findViewById(R.id.home_linearlayout).performClick();
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(home.home_imgv.isSelected() && !home.forum_imgv.isSelected());

        // The first back press only shows a toast and sets the static exitPending flag; the
        // activity keeps running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertTrue(HomeActivity.exitPending);
        // exitPending is static, and this wait checks that it resets on its own once the window
        // ends.
        waitFor(() -> !HomeActivity.exitPending); // the second press must come within 2 s
    }

    @Test
    public void versionCheckRetriesNextDomainThenShowsSloganAndSixTrendsThatSearch() {
        // The helper starts on the unreachable first entry, so the version check must fail once
        // and then succeed on the second domain.
        HomeActivity.domainHelper.setDomainUrls(new String[] {CLOSED, standIn()});
        HomeActivity.domainHelper.currentUrl = CLOSED;
        HomeActivity home = launch(HomeActivity.class);
        SearchFragment fragment = search(home);
        waitFor(() -> fragment.lv_hot.getChildCount() > 0);

        // Exactly one version request reaches the server, because the failed attempt never got
        // there.
        assertEquals(1, requests("/apk/apk.html").size());
        assertEquals(server.data.slogan, fragment.slogan.getText().toString());
        assertEquals(View.VISIBLE, fragment.slogan_iv.getVisibility());
        assertNull(ShadowDialog.getLatestDialog()); // the reply names no version
        assertEquals(6, fragment.lv_hot.getAdapter().getCount()); // of the stand-in's 10
        assertEquals(View.VISIBLE, fragment.tv_hot.getVisibility());

        // Row 2 is taken as an example; its keyword text must become the search's keyword extra.
        View row = fragment.lv_hot.getChildAt(2);
        String keyword = ((TextView) row.findViewById(R.id.tv_keyword)).getText().toString();
        row.performClick();
        assertEquals(keyword, searched(home));
    }

    @Test
    public void versionCheckStopsAfterTwoPassesWhenEveryDomainFails() throws Exception {
        // Both domains are unreachable, so every attempt fails.
        HomeActivity.domainHelper.setDomainUrls(new String[] {CLOSED, "http://127.0.0.1:2/"});
        HomeActivity.domainHelper.currentUrl = CLOSED;
        HomeActivity home = launch(HomeActivity.class);
        // Four attempts is two domains times two protocols: http then https after the protocol
        // flip. Retrying stops there.
        waitFor(() -> home.retryCount == 4);
        // The sleep and looper drain show that no fifth attempt follows and no request or dialog
        // comes after giving up.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, home.retryCount);
        assertTrue(requests("/apk").isEmpty() && requests("/hot").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void trendingRetriesOnPrimaryUrlWhenTheDomainFails() {
        HomeActivity home = launch(HomeActivity.class);
        SearchFragment fragment = search(home);
        // The first trends load fills six items.
        waitFor(() -> fragment.arrayList.size() == 6);
        fragment.arrayList.clear();
        server.requests.clear();
        // After the list and the request log are emptied, the current URL is made unreachable and
        // a sticky DomainUrlEvent triggers a reload. A single /hot request arriving shows that the
        // retry used another URL.
        HomeActivity.domainHelper.currentUrl = CLOSED;
        EventBus.getDefault().postSticky(new DomainUrlEvent());
        waitFor(() -> fragment.arrayList.size() == 6);
        assertEquals(1, requests("/hot").size());
    }

    @Test
    public void homeBoxSearchesItsKeywordOrNoneAndDebounces() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        SearchFragment fragment = search(home);
        // The IME search action with text starts SearchResultActivity with that text as keyword.
        fragment.editText.setText("blender");
        fragment.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("blender", searched(home));
        fragment.editText.setText("");
        fragment.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(home).getNextStartedActivity()); // within 1000 ms of the last
        // Once the 1000 ms window has passed, the empty box starts a search with no keyword extra
        // at all.
        Thread.sleep(1100);
        fragment.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("keyword"));
    }

    /**
     * Clicking rate-us builds a dialog; idling lets it show, and the latest dialog is returned.
     */
    private AlertDialog rate(HomeActivity home) {
        home.findViewById(R.id.rateus_linearlayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Searches the view tree depth first and returns the first RatingBar found, or null when there
     * is none.
     */
    private static RatingBar bar(View v) {
        if (v instanceof RatingBar) {
            return (RatingBar) v;
        }
        // The loop condition also checks for ViewGroup, so a plain View never enters the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RatingBar found = bar(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Sets the rating and presses the positive button, then idles so that work posted by the click
     * runs.
     */
    private void submit(AlertDialog dialog, int stars) {
        bar(dialog.getWindow().getDecorView()).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateUsSendsHighRatingsToTheStoreAndLowOnesToTheNegativeListener() {
        HomeActivity home = launch(HomeActivity.class);
        AlertDialog dialog = rate(home);
        // While the dialog shows, the rate tab is selected and the home tab is not.
        assertTrue(dialog.isShowing() && home.rate_img.isSelected() && !home.home_imgv.isSelected());
        // Five stars logs under LLL_review and opens the store page for this package.
        submit(dialog, 5);
        assertEquals("Review 5", ShadowLog.getLogsForTag("LLL_review").get(0).msg);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // Four stars goes to the negative listener instead: it logs under its own tag, adds no
        // second review log and starts nothing.
        submit(rate(home), 4);
        assertEquals("Negative review 4", ShadowLog.getLogsForTag("LLL_negative").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("LLL_review").size());
        assertNull(shadowOf(home).getNextStartedActivity());

        AlertDialog never = rate(home);
        // After "Never" is chosen, a later rate-us click shows no new dialog, so the latest dialog
        // is still the dismissed one.
        never.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(never, rate(home)); // no new dialog once "Never" was chosen
        assertFalse(never.isShowing());
    }

    @Test
    public void leavingHomeStopsRebuildingTheNativeAds() {
        HomeActivity home = launch(HomeActivity.class);
        SearchFragment fragment = search(home);
        // The ad view's tag is read after destroy. Five idle seconds must leave it unchanged, so
        // no rebuild runs once the screen is left.
        destroy(home);
        Object shown = fragment.lin_native_ads.getTag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(shown, fragment.lin_native_ads.getTag());
    }

    @Test
    public void houseAdFromTheFeedIsListed() {
        HomeActivity home = launch(HomeActivity.class);
        SearchFragment fragment = search(home);
        // Waits until the ad list has rendered rows.
        waitFor(() -> fragment.ad_recyclerview.getChildCount() > 0);
        assertTrue(fragment.ad_recyclerview.getAdapter() instanceof AdsAdapter);
        // The feed holds one house ad, kept in the static Glob.adsModelList and shown as the first
        // row's title.
        assertEquals(1, Glob.adsModelList.size());
        assertEquals(server.data.ad.title, Glob.adsModelList.get(0).getTitle());
        View row = fragment.ad_recyclerview.getChildAt(0);
        assertEquals(server.data.ad.title, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }
}
