/*
 * Checks with Robolectric that the splash screen, started from the launcher intent, opens
 * LeadActivity only after the main looper has advanced past seven simulated seconds and then
 * finishes. It also checks that with no active network the splash starts nothing and shows an
 * alert whose positive button finishes the activity. Each test advances the main looper's clock by
 * hand, so every delay is simulated time.
 */
package com.torratro.search.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.torratro.search.client.activity.LeadActivity;
import com.torratro.search.client.activity.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestCase {

    /**
     * Asserts that the package's launch intent targets SplashActivity before launching with that
     * same intent, so the tests also fail if the launcher entry points at another activity.
     */
    private SplashActivity launchFromLauncher() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return launch(SplashActivity.class, intent);
    }

    @Test
    public void opensTheOnboardingAfterTheDelayWhenOnline() {
        SplashActivity splash = launchFromLauncher();
        // Nothing started at 7 seconds but LeadActivity started by 9 bounds the splash delay
        // between 7 and 9 simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(LeadActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineShowsTheInternetErrorDialogWhoseOkFinishes() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Clearing the active network info before launch makes the connectivity check made at
        // start report no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launchFromLauncher();
        // Nine seconds is past the delay that opens LeadActivity when online, so a null here shows
        // that being offline blocks navigation.
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work the click queued before the finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
