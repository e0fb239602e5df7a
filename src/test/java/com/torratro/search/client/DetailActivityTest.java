/*
 * Drives DetailActivity and ReportActivity against the test backend through AppTestCase. Each test
 * builds a torrent from the server's data, launches the detail screen through its own intent,
 * clicks views and checks text, toasts, the clipboard, dialogs and the intents that were started.
 * Robolectric's checkActivities switch decides whether a started intent finds a handler, so the
 * same button can be tested with and without a target app. Clicks on ButterKnife-bound views are
 * followed by an idle of the main looper so the next click is accepted.
 */
package com.torratro.search.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.google.gson.Gson;
import com.torratro.search.client.Appodeal.Glob;
import com.torratro.search.client.activity.DetailActivity;
import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.activity.ReportActivity;
import com.torratro.search.client.entity.AdsModel;
import com.torratro.search.client.entity.SearchResultEntity;
import com.torratro.search.client.ui.LoadTorrentPopupWindow;
import com.torratro.search.client.ui.SharePoupWindow;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailActivityTest extends AppTestCase {

    /** The stand-in's first torrent that lists fewer files than it has. */
    private SearchResultEntity torrent() {
        // A JSON round trip turns the server's torrent model into the app's entity class by
        // matching field names; the filter picks a torrent that lists fewer files than files_num,
        // which the "more files" row needs.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(server.data.torrents.stream()
                .filter(t -> t.files.size() < t.files_num).findFirst().get()), SearchResultEntity.class);
    }

    private DetailActivity detail(SearchResultEntity t) {
        // Uses the activity's own newIntent rather than setting extras here, so the test follows
        // whatever the activity reads.
        return launch(DetailActivity.class, DetailActivity.newIntent(app, t));
    }

    /**
     * A wrong id or a view that is not a TextView fails with an exception rather than an
     * assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view bound by ButterKnife, whose shared click guard re-arms on the main looper. */
    private void tap(View view) {
        view.performClick();
        // Without this idle the guard stays closed and a second tap in the same test would be
        // dropped.
        idle();
    }

    @Test
    public void showsTheTorrentAndExpandsItsFiles() {
        SearchResultEntity t = torrent();
        DetailActivity a = detail(t);
        // The decor view spans the whole window, so ids are found wherever the layout placed them.
        View root = a.getWindow().getDecorView();
        assertEquals(t.name, text(root, R.id.tv_name));
        assertEquals("magnet:?xt=urn:btih:" + t.info_hash, text(root, R.id.tv_magnet));
        assertEquals("Seeds: " + t.seeds, text(root, R.id.tv_tag_seed));
        assertEquals("Files: " + t.files_num, text(root, R.id.tv_tag_files));
        // 310.00 MB here and 2 KB below are the formatted lengths of the chosen torrent and its
        // first file, so they change with the server's data.
        assertEquals("Size: 310.00 MB", text(root, R.id.tv_tag_size));
        // Age is matched by pattern because it counts from the creation time to now and grows over
        // time.
        assertTrue(text(root, R.id.tv_tag_age).matches("Age: \\d+ years"));

        LinearLayout files = a.findViewById(R.id.lly_files);
        // The first click shows the file list; the second click, further down, hides it again.
        a.findViewById(R.id.files_expand).performClick();
        assertEquals(View.VISIBLE, files.getVisibility());
        // One row for each listed file plus one trailing row for the files the reply left out.
        assertEquals(t.files.length + 1, files.getChildCount());
        for (int i = 0; i < t.files.length; i++) {
            assertEquals(t.files[i].path, text(files.getChildAt(i), R.id.tv_name));
        }
        assertEquals("2 KB", text(files.getChildAt(0), R.id.tv_length));
        // For example, files_num 5 with 3 listed files gives "2 more files".
        assertEquals((t.files_num - t.files.length) + " more files",
                ((TextView) files.getChildAt(t.files.length)).getText().toString());
        a.findViewById(R.id.files_expand).performClick();
        assertEquals(View.GONE, files.getVisibility());
    }

    @Test
    public void copyShareAndDownloadHandOnTheMagnet() {
        SearchResultEntity t = torrent();
        DetailActivity a = detail(t);
        String magnet = "magnet:?xt=urn:btih:" + t.info_hash;
        // Copy puts the magnet link on the system clipboard and confirms with a toast.
        a.findViewById(R.id.copy).performClick();
        assertEquals(magnet, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy success", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.share).performClick();
        // A plain click on share wraps an ACTION_SEND in a chooser, and the inner intent carries
        // the magnet as EXTRA_TEXT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(magnet, send.getStringExtra(Intent.EXTRA_TEXT));

        // Download hands the magnet URI to ACTION_VIEW; with checkActivities off, Robolectric
        // records the intent even though no app handles it.
        a.findViewById(R.id.btn_download).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(magnet, view.getDataString());
    }

    @Test
    public void withoutATorrentClientDownloadOffersTheAdvertisedOne() {
        AdsModel ad = new AdsModel();
        // Only the link is filled in because the positive button is checked just for opening that
        // link.
        ad.link = server.data.ad.link;
        Glob.adsModelList.add(ad);
        DetailActivity a = detail(torrent());
        // With checkActivities on, starting an intent that no app resolves throws, which is how
        // the activity finds no torrent client; it shows a dialog and starts nothing instead.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.btn_download).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Switched off again so the positive button's intent is recorded instead of failing.
        shadowOf(app).checkActivities(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ad.link, next.getDataString());
        // NO_HISTORY keeps the ad page out of the back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void aReportNeedsAReasonAndSendsItsOneBasedCode() throws Exception {
        SearchResultEntity t = torrent();
        DetailActivity d = detail(t);
        d.findViewById(R.id.report).performClick();
        // Report asks for ReportActivity through an intent; follow launches it as the framework
        // would.
        ReportActivity r = (ReportActivity) follow(d);
        tap(r.findViewById(R.id.submit));
        assertEquals(app.getString(R.string.report_reason_empty), ShadowToast.getTextOfLatestToast());
        // Radio ids start at zero, so the last one, reasonCount - 1, is the reason that needs free
        // text; as the next test shows, it is sent as r=5, and check(2) below is sent as r=3.
        r.reasonGroup.check(r.reasonCount - 1);
        tap(r.findViewById(R.id.submit));
        assertEquals(app.getString(R.string.report_reason_other_empty), ShadowToast.getTextOfLatestToast());
        // Two toasts so far show that each rejected submit toasted exactly once.
        assertEquals(2, ShadowToast.shownToastCount());
        r.reasonGroup.check(2);
        tap(r.findViewById(R.id.submit));
        // The report goes out on a network thread; the activity finishing marks that its reply was
        // handled.
        waitFor(r::isFinishing);
        // The text parameter is sent even when it is empty.
        assertEquals(List.of(Map.of("i", t.info_hash, "r", "3", "text", "")), server.reports);
    }

    @Test
    public void aFailedReportSaysSoAndIsRetriedOnThePrimaryUrlWithItsText() throws Exception {
        SearchResultEntity t = torrent();
        ReportActivity r = launch(ReportActivity.class, ReportActivity.report(app, t));
        // Port 1 on localhost is expected to refuse the connection, so the first attempt fails and
        // the report has to reach the server through the primary URL.
        HomeActivity.domainHelper.currentUrl = "http://127.0.0.1:1/";
        r.reasonGroup.check(r.reasonCount - 1);
        // The spaces around the text are trimmed before sending, as the expected "mislabelled"
        // shows.
        r.otherReasonInput.setText("  mislabelled ");
        tap(r.findViewById(R.id.submit));
        waitFor(r::isFinishing);
        // The failure toast still appears even though the retry reached the server.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.report_failed)));
        assertEquals(List.of(Map.of("i", t.info_hash, "r", "5", "text", "mislabelled")), server.reports);
    }

    @Test
    public void shareTargetsGetTheShareUrlOrSayTheyAreMissing() throws Exception {
        SearchResultEntity t = torrent();
        DetailActivity a = detail(t);
        // A long click opens the share sheet as a dialog fragment tagged "share"; the idle lets
        // the fragment transaction commit.
        assertTrue(a.findViewById(R.id.share).performLongClick());
        idle();
        SharePoupWindow share = (SharePoupWindow) a.getSupportFragmentManager().findFragmentByTag("share");
        View sheet = share.getDialog().getWindow().getDecorView();
        // Social targets get a web page URL built from the current domain and the info hash, not
        // the magnet link.
        String url = HomeActivity.domainHelper.getCurrentUrl() + "torrent/share/" + t.info_hash + "/";
        // The three arrays line up by index: button, target package, and the name used in the
        // missing-app toast.
        int[] buttons = {R.id.share_whatsapp, R.id.share_tumblr, R.id.share_twitter, R.id.share_vk};
        String[] apps = {"com.whatsapp", "com.tumblr", "com.twitter.android", "com.vkontakte.android"};
        String[] names = {"Whatsapp", "tumblr", "twitter", "vk"};
        // With checkActivities on, every target counts as missing, so each tap must toast and
        // start nothing.
        shadowOf(app).checkActivities(true);
        for (int i = 0; i < buttons.length; i++) {
            tap(sheet.findViewById(buttons[i]));
            assertEquals(names[i] + " have not been intalled.", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(app).checkActivities(false);
        for (int i = 0; i < buttons.length; i++) {
            tap(sheet.findViewById(buttons[i]));
            Intent sent = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            String text = sent.getStringExtra(Intent.EXTRA_TEXT);
            // Only vk, at index 3, adds a bracketed word after the URL; the other targets send the
            // URL alone.
            assertTrue(i == 3 ? text.matches(Pattern.quote(url) + " \\[\\w+\\]") : text.equals(url));
        }

        // Messenger reports itself missing while checkActivities is off, so it decides this by a
        // check other than starting an intent.
        tap(sheet.findViewById(R.id.share_messenger));
        assertEquals("FacebookMessager have not been intalled.", ShadowToast.getTextOfLatestToast());
        // The Facebook SDK checks for the INTERNET permission before opening its own activity, so
        // it is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        tap(sheet.findViewById(R.id.share_facebook));
        Intent facebook = shadowOf(a).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The URL is searched for in the extras' string form because the SDK packs the share
        // content into its own bundle layout.
        assertTrue(facebook.getExtras().toString().contains(url));

        tap(sheet.findViewById(R.id.share_close));
        assertFalse(share.isAdded());
        // Close must both remove the fragment and leave no dialog showing.
        assertFalse(share.getDialog() != null && share.getDialog().isShowing());
    }

    @Test
    public void loadPopupDimsTheScreenAndLoadOpensTheStore() {
        DetailActivity a = detail(torrent());
        // This entry opens a popup and dims the window to alpha 0.75; closing the popup restores
        // alpha 1. A delta of 0 makes both compares exact.
        a.findViewById(R.id.utorrent_downloader).performClick();
        LoadTorrentPopupWindow popup = a.loadTorrentPopup;
        assertTrue(popup.popupWindow.isShowing());
        assertEquals(0.75f, a.getWindow().getAttributes().alpha, 0f);
        popup.popupWindow.getContentView().findViewById(R.id.loadtorrent_load).performClick();
        assertFalse(popup.popupWindow.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void cancelAndALoadWithoutAStoreOnlyClose() {
        DetailActivity a = detail(torrent());
        LoadTorrentPopupWindow popup = a.loadTorrentPopup;
        // With no store resolvable, load must still close the popup and restore brightness, just
        // as cancel does.
        shadowOf(app).checkActivities(true);
        for (int button : new int[] {R.id.loadtorrent_cancel, R.id.loadtorrent_load}) {
            a.findViewById(R.id.utorrent_downloader).performClick();
            assertEquals(0.75f, a.getWindow().getAttributes().alpha, 0f);
            popup.popupWindow.getContentView().findViewById(button).performClick();
            assertFalse(popup.popupWindow.isShowing());
            assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
        }
        // Neither button may start anything when no store is found.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
