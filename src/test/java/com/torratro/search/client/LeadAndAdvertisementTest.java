/*
 * Covers the intro pager and the countdown screen. The four lead pages each mark their own dot.
 * The last page's button opens AdvertisementActivity and finishes the pager, and a later start
 * skips straight there. The countdown screen opens HomeActivity once its counter drops below zero
 * or skip is pressed, and it starts nothing if it is destroyed first.
 */
package com.torratro.search.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.torratro.search.client.activity.AdvertisementActivity;
import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.activity.LeadActivity;

import org.junit.Test;

public class LeadAndAdvertisementTest extends AppTestCase {

    /**
     * Reads the resource id the dot's drawable was built from, since ImageView has no getter for
     * it.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the class name of the next started activity, or null when nothing was started.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void leadPagesMarkTheirDotAndTheLastOpensTheAdvertisementOnlyOnce() {
        LeadActivity lead = launch(LeadActivity.class);
        assertEquals(4, lead.viewPager.getAdapter().getCount());
        lead.viewPager.setCurrentItem(2);
        ImageView[] dots = {lead.indicatorDot0, lead.indicatorDot1, lead.indicatorDot2, lead.indicatorDot3};
        for (int i = 0; i < 4; i++) {
            // Only the current page's dot is red; the other three are blue.
            assertEquals(i == 2 ? R.mipmap.lead_redround : R.mipmap.lead_blueround, imageOf(dots[i]));
        }
        lead.viewPager.setCurrentItem(3);
        // The button sits in the fourth fragment's view and is visible on the last page.
        View button = lead.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(AdvertisementActivity.class.getName(), started(lead));
        assertTrue(lead.isFinishing());

        LeadActivity again = launch(LeadActivity.class); // a later start skips the pages
        assertEquals(AdvertisementActivity.class.getName(), started(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void advertisementCountsDownThenOpensHome() {
        final AdvertisementActivity ad = launch(AdvertisementActivity.class);
        // Waits for the real countdown to finish.
        waitFor(ad::isFinishing);
        // Ticks at 0, 1 and 2 s show 2, 1 and 0; the tick at 3 s drops below zero and opens home.
        assertEquals(-1, ad.seconds);
        assertEquals(HomeActivity.class.getName(), started(ad));
    }

    @Test
    public void leavingTheCountdownOpensNothingLater() throws InterruptedException {
        AdvertisementActivity ad = launch(AdvertisementActivity.class);
        // The screen is destroyed before the first tick. After a sleep longer than the
        // three-second count, nothing has been started.
        destroy(ad);
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(ad));
    }

    @Test
    public void skipOpensHomeAtOnce() {
        AdvertisementActivity ad = launch(AdvertisementActivity.class);
        // Skip starts HomeActivity and finishes at once, without waiting for the countdown.
        ad.skipTextView.performClick();
        assertEquals(HomeActivity.class.getName(), started(ad));
        assertTrue(ad.isFinishing());
    }
}
