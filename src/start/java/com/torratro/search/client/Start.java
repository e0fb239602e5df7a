package com.torratro.search.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torratro.search.backend.BackendServer;
import com.torratro.search.client.activity.AdvertisementActivity;
import com.torratro.search.client.activity.LeadActivity;
import com.torratro.search.client.fragment.Leadfragment;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: its host here is Robolectric. Starts the backend stand-in on the port the
 * settings name, launches the manifest's launcher activity, lets the splash delay pass, follows
 * each started activity as a first-time user does (to the onboarding's last page and its Start
 * button, then through the countdown), prints each screen reached and what the Home page shows.
 * Run with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = app.getResources().getStringArray(R.array.default_domain_urls)[0];
        BackendServer server = BackendServer.start(URI.create(base).getPort());

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = launch(next);
            if (activity instanceof LeadActivity) {
                LeadActivity lead = (LeadActivity) activity;
                lead.viewPager.setCurrentItem(3);
                for (Fragment page : lead.getSupportFragmentManager().getFragments()) {
                    if (((Leadfragment) page).showButton) {
                        page.getView().findViewById(R.id.button).performClick();
                    }
                }
            }
            for (int i = 0; i < 100 && activity instanceof AdvertisementActivity && !activity.isFinishing(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        ListView hot = activity.findViewById(R.id.lv_hot);
        for (int i = 0; i < 100 && (hot == null || hot.getAdapter().getCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView slogan = activity.findViewById(R.id.slogan);
        System.out.println("Slogan: " + (slogan == null ? "" : slogan.getText()));
        System.out.println("Trending:");
        for (int i = 0; hot != null && i < hot.getAdapter().getCount(); i++) {
            System.out.println("  " + hot.getAdapter().getItem(i));
        }
        server.stop();
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Screen: " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
