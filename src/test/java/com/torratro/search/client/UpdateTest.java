/*
 * Exercises HomeActivity's update check against the test server, whose reply is set through
 * server.data before launch. A server version above the installed one brings up a dialog with the
 * Foundthenewversion message, and its positive button downloads the APK behind a progress dialog.
 * With fmust set, the dialog has no cancel button, and reporting the installed version brings up
 * no dialog. waitFor is used to wait for results that arrive asynchronously.
 */
package com.torratro.search.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.torratro.search.backend.BackendServer;
import com.torratro.search.client.activity.HomeActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateTest extends AppTestCase {

    /**
     * Takes whichever dialog appears latest and identifies it as the update dialog only by its
     * message, so a different dialog showing first fails the message assertion.
     */
    private AlertDialog updateDialog(HomeActivity home) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.Foundthenewversion), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void newerVersionDownloadsTheUpdateButInstallsNoForeignApk() throws Exception {
        // External storage is marked mounted because the download is expected under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "99.0" is chosen to be newer than the installed version name, which triggers the update
        // dialog.
        server.data.version = "99.0";
        HomeActivity home = launch(HomeActivity.class);
        AlertDialog update = updateDialog(home);
        assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertTrue(shadowOf(update).isCancelable());

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download dialog is read from home.alertDialog; assertNotSame shows a second dialog
        // was made, and its progressbar view marks it as the download dialog.
        AlertDialog download = home.alertDialog;
        assertNotSame(update, download);
        assertNotNull(download.findViewById(R.id.progressbar));
        // The download dialog closing is the signal that the transfer finished, so the checks
        // below run only after that.
        waitFor(() -> !download.isShowing());

        // Exactly one request for the app's id shows the download is not repeated or retried.
        assertEquals(1, requests("/apk/download?id=" + App.appId).size());
        assertEquals(100, home.progressBar.getProgress());
        File apk = new File(Environment.getExternalStorageDirectory(), "download/app-release.apk");
        assertEquals(apk.getAbsolutePath(), home.file.getAbsolutePath());
        // The saved file must hold exactly the bytes of the update.bin resource found next to
        // BackendServer.
        try (InputStream in = BackendServer.class.getResourceAsStream("update.bin")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        assertNull(shadowOf(home).getNextStartedActivity()); // not this app's APK: no install
    }

    @Test
    public void forcedUpdateHasNoCancel() {
        server.data.version = "99.0";
        // With fmust true the update is expected to be non-cancelable and to have its negative
        // button gone.
        server.data.fmust = true;
        AlertDialog update = updateDialog(launch(HomeActivity.class));
        assertFalse(shadowOf(update).isCancelable());
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void installedVersionOffersNoUpdate() throws Exception {
        // Reporting the installed versionName makes the compared versions equal, so no update
        // dialog is expected.
        server.data.version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        launch(HomeActivity.class);
        waitFor(() -> requests("/hot").size() > 0); // the check's reply was handled
        assertNull(ShadowDialog.getLatestDialog());
    }
}
