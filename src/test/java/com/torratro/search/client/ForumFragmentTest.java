/*
 * Drives the feedback form on the home screen's second page. forum() launches HomeActivity, opens
 * that page, fills the text and, when a mail is given, shows and fills the mail field. The tests
 * check the validation toasts, that a good send reaches server.feedback as a mail and text pair
 * and clears the text field, and that a send to an unreachable current URL still arrives once,
 * even after the activity is destroyed.
 */
package com.torratro.search.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.fragment.ForumFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForumFragmentTest extends AppTestCase {

    private HomeActivity home;

    /**
     * Each call launches a fresh HomeActivity and keeps it in home for string lookups. The
     * fragment is entry 1 of the adapter's list, the page the forum tab selects.
     */
    private ForumFragment forum(String text, String mail) {
        home = launch(HomeActivity.class);
        home.findViewById(R.id.forum_linearlayout).performClick();
        // Idling the main looper applies the tab click's page change before the index is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.viewPager.getCurrentItem());
        ForumFragment forum = (ForumFragment) ((HomeActivity.MyFragmentAdapter) home.viewPager.getAdapter()).fragments.get(1);
        forum.contentEdit.setText(text);
        if (mail != null) {
            // The mail field stays hidden until this toggle is clicked. With a null mail it stays
            // hidden, and the server then records an empty mail.
            forum.showEmailLayout.performClick();
            assertEquals(View.VISIBLE, forum.emailLayout.getVisibility());
            forum.emailEdit.setText(mail);
        }
        return forum;
    }

    @Test
    public void emptyContentOrBadMailSendsNothing() throws Exception {
        ForumFragment forum = forum("", null);
        forum.submitButton.performClick();
        assertEquals(home.getString(R.string.Inputcontentcannotbeempty), ShadowToast.getTextOfLatestToast());
        forum.contentEdit.setText("nice app");
        forum.showEmailLayout.performClick();
        // This address fails the format check. Submitting from topSubmitView gives the same toast
        // as the submit button.
        forum.emailEdit.setText("me@nowhere");
        forum.topSubmitView.performClick();
        assertEquals(home.getString(R.string.Somethingwrongwiththeforma), ShadowToast.getTextOfLatestToast());
        // The sleep and looper drain give any background send time to be recorded before the test
        // checks that none was.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requests("/feedback").isEmpty() && server.feedback.isEmpty());
    }

    @Test
    public void goodFeedbackIsSentAndTheFieldCleared() {
        ForumFragment forum = forum("Works great, thanks", "me.too@example.org");
        assertEquals(View.VISIBLE, forum.topSubmitView.getVisibility());
        forum.submitButton.performClick();
        // The text field is cleared when the send succeeds, so this wait ends before
        // server.feedback is read.
        waitFor(() -> forum.contentEdit.getText().length() == 0);
        assertEquals(List.of(Map.of("mail", "me.too@example.org", "text", "Works great, thanks")), server.feedback);
        assertEquals(home.getString(R.string.Sendsuccessful), ShadowToast.getTextOfLatestToast());
        // After a successful send the top submit view is hidden.
        assertEquals(View.GONE, forum.topSubmitView.getVisibility());
    }

    @Test
    public void failedSendIsRetriedOnceOnPrimaryUrl() {
        ForumFragment forum = forum("via primary", null);
        // The shared helper now points at an unreachable local port, so the first attempt fails.
        // The feedback still arrives exactly once, so the retry went to a URL other than
        // currentUrl.
        HomeActivity.domainHelper.currentUrl = "http://127.0.0.1:1/";
        forum.submitButton.performClick();
        waitFor(() -> forum.contentEdit.getText().length() == 0);
        // The failure toast is shown even though the retry then delivers the text.
        assertTrue(ShadowToast.showedToast(home.getString(R.string.Sendfailed)));
        assertEquals(List.of(Map.of("mail", "", "text", "via primary")), server.feedback);
    }

    @Test
    public void repliesAfterTheScreenIsLeftAreTakenQuietly() {
        ForumFragment forum = forum("sent while leaving", null);
        HomeActivity.domainHelper.currentUrl = "http://127.0.0.1:1/";
        forum.submitButton.performClick();
        // The activity is destroyed before any reply comes back. The fragment is no longer added,
        // yet the retry still completes and clears the field.
        destroy(home);
        assertFalse(forum.isAdded());
        waitFor(() -> forum.contentEdit.getText().length() == 0); // failure, retry, success
        assertEquals(List.of(Map.of("mail", "", "text", "sent while leaving")), server.feedback);
    }
}
