/*
 * Base class for the Robolectric tests. Before each test it turns My Account off, clears the
 * analytics providers and registers the test on EventBus. After each test it unregisters, drops
 * sticky events, destroys a live activity and stops the server. launch wires the three services
 * before building the activity. await pumps the paused main looper while the app's own threads
 * run.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alvavex.svenbenny.applib.analytics.AnalyticsManager;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import fulfillment.FulfillmentServer;
import uk.co.plotr.android.R;

/** Starts the app as Android would, with the fulfillment server stand-in, and records the analytics events. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe because AnalyticsEvents may be posted from background threads while tests read
     * the list.
     */
    final List<AnalyticsEvent> analytics = new CopyOnWriteArrayList<>();
    FulfillmentServer server;
    ActivityController<WhiteLabelActivity> controller;
    WhiteLabelActivity activity;

    public void onEvent(AnalyticsEvent event) {
        analytics.add(event);
    }

    @Before
    public void resetApp() {
        // The flag is static, so without this reset one test's change would leak into the next.
        WhiteLabelActivity.myAccountEnabled = false;
        AnalyticsManager.getInstance().providers.clear();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopApp() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
        // Tests may destroy the activity themselves; the isDestroyed check avoids destroying it
        // twice.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    void serve(String appConfig) throws IOException {
        // The port is taken from the fulfillment_server resource so the app's requests reach this
        // server; a URL ending in :8080 serves on 8080.
        server = new FulfillmentServer(Uri.parse(app.getString(R.string.fulfillment_server)).getPort(), appConfig);
    }

    static Intent launcher(String link) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A null link gives a plain launcher intent; any other link becomes the intent's data.
        return link == null ? intent : intent.setData(Uri.parse(link));
    }

    /** The services are created and bound as Android does, then the activity starts (without a link, to its start screen). */
    WhiteLabelActivity launch(Intent intent) {
        for (Class<? extends Service> type : List.of(FulfillmentService.class, MIBDownloadService.class,
                FavoritesService.class)) {
            Intent bind = new Intent(app, type);
            // Maps each service intent to the binder of a real service instance, so the activity's
            // bindService calls connect.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, type),
                    Robolectric.setupService(type).onBind(bind));
        }
        controller = Robolectric.buildActivity(WhiteLabelActivity.class, intent).setup();
        activity = controller.get();
        // Without a link, launch returns once the nowReadingTitle fragment exists; with a link it
        // returns at once.
        await(() -> intent.getData() != null || fragment(activity.nowReadingTitle) != null);
        return activity;
    }

    /** Waits until the fulfillment service is bound and its app config has loaded. */
    void awaitConfig() {
        await(() -> activity.serviceBound && activity.serviceBinder.service.ready);
    }

    Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Lets the main looper run until the condition holds, while the app's threads work. */
    static void await(BooleanSupplier condition) {
        // Up to 500 rounds of 10 ms looper time plus a 10 ms real pause, so about 5 s of each
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            // Runs main-looper tasks due within the next 10 ms of simulated time; outside await,
            // that time does not advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real pause gives background threads time to finish and post their results.
            LockSupport.parkNanos(10_000_000);
        }
        fail();
    }
}
