package com.torratro.search.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torratro.search.backend.BackendServer;
import com.torratro.search.client.Appodeal.Glob;
import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.net.DomainHelper;
import com.torratro.search.client.utils.SharePreference;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as it joins itself: the application from the manifest, the backend stand-in on the
 * port the settings name, activities started through their intents. App statics that outlive a
 * test (the domain helper singleton, sticky events) are reset around each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected BackendServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(URI.create(app.getResources().getStringArray(R.array.default_domain_urls)[0]).getPort());
        server.requests.clear();
        server.feedback.clear();
        server.reports.clear();
        server.statistics.clear();
        server.data.version = null;
        server.data.fmust = null;
        // The stand-in speaks plain http: a device that reached it before keeps https off.
        SharePreference.putBoolean(app, "pref.use_https", false);
        DomainHelper.domainHelper = null;
        HomeActivity.domainHelper = DomainHelper.initializer(app);
        HomeActivity.exitPending = false;
        Glob.adsModelList.clear();
        App.slogan = null;
    }

    @After
    public void closeActivities() {
        // Runs what the test left posted, e.g. ButterKnife re-arming its shared click guard.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /** Takes a launched activity through pause, stop and destroy, as leaving it does. */
    protected void destroy(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Starts the activity that the given one asked for, as the framework would. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            fail("no activity was started");
        }
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from network threads). */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Whether the request carries the query parameter, e.g. "c=8" or "id=.*". */
    protected static boolean has(String request, String param) {
        return request.matches(".*[?&]" + param + "(&.*)?");
    }

    /** The requests the stand-in received whose path starts with the prefix. */
    protected List<String> requests(String pathPrefix) {
        List<String> found = new ArrayList<>();
        synchronized (server.requests) {
            for (String request : server.requests) {
                if (request.substring(request.indexOf(' ') + 1).startsWith(pathPrefix)) {
                    found.add(request);
                }
            }
        }
        return found;
    }
}
