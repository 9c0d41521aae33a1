/*
 * Hosts the navigation drawer and swaps one content fragment at a time, keyed by the localized
 * section title, so drawer taps, internal links, decompression results and SwitchFragmentEvents
 * all end in switchFragment. onCreate binds the fulfillment service, starts the shared services
 * held in the AppServiceManager singleton while its started flag is unset, loads the static titles
 * and builds the drawer. onDestroy undoes these steps, and undoes the shared services only when
 * the activity is not just being recreated for a configuration change. Finished downloads are
 * tracked in two SharedPreferences files: the per-item state, and a queue of delivery reports held
 * until the service is ready. applyAppConfig then sets up analytics providers after consent, shows
 * a one-time inclusive issue dialog, and updates the My Account entry and the share button from
 * the loaded config.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.ActionBar;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.appboy.Appboy;
import com.appboy.ui.AppboyFeedbackFragment;
import com.alvavex.svenbenny.applib.BaseActivity;
import com.alvavex.svenbenny.applib.NavDrawerAdapter;
import com.alvavex.svenbenny.applib.analytics.AnalyticsManager;
import com.alvavex.svenbenny.applib.analytics.AnalyticsProvider;
import com.alvavex.svenbenny.applib.analytics.FlurryProvider;
import com.alvavex.svenbenny.applib.analytics.GoogleAnalyticsProvider;
import com.alvavex.svenbenny.applib.analytics.LocalyticsProvider;
import com.alvavex.svenbenny.applib.analytics.OmnitureProvider;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.applib.fragments.AlertsFragment;
import com.alvavex.svenbenny.applib.fragments.FeedbackFragment;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.callbacks.ActivityResultHandler;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.events.InternalLinkEvent;
import com.alvavex.svenbenny.mibkit.events.ScrubberEvent;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.mibkit.utils.LogUtils;
import com.alvavex.svenbenny.serviceplus.FulfillmentBinder;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.whitelabelapplication.events.DecompressIssueEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.SubscriptionPopupEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.AboutFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.FavoritesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.HelpFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.LibraryFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.LiveFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.MyAccountFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.SubscriptionsPopupFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.archive.ArchiveFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import uk.co.plotr.android.R;

/**
 * Main activity of the application. Each fragment
 * transition is achieved through the support fragment manager.
 */
public class WhiteLabelActivity extends BaseActivity {

    /**
     * Tag passed to every LogUtils and Log call in this class.
     */
    @SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
    static final String TAG = WhiteLabelActivity.class.getSimpleName();

    /**
     * Titles for the various options in the navigation drawer.
     */
    public static String issuesTitle;
    /**
     * These titles are static and stay null until onCreate loads them from resources.
     * switchFragment and the link handling call equals on them, so neither may run before
     * onCreate.
     */
    public static String favoritesTitle;
    public static String myAccountTitle;
    public static String feedbackTitle;
    public static String liveTitle;
    public static String aboutTitle;
    public static String helpTitle;
    public static String alertsTitle;
    public static String archiveTitle;
    /**
     * Feature flags shared by every instance. myAccountEnabled can be switched on by
     * applyAppConfig and liveEnabled is overwritten from a boolean resource in onCreate. When
     * libraryEnabled or premiumEnabled is true, the shared services are skipped and the Issues and
     * Favorites drawer entries are left out.
     */
    public static boolean myAccountEnabled = false;
    public static boolean liveEnabled = false;
    public static boolean premiumEnabled = false;
    public static boolean libraryEnabled = false;
    /**
     * Compared against the brand_start_in string resource when the default MIB finishes
     * decompressing, to pick the first screen. Library opens issues, Live opens the live reader
     * and MyAccount opens the account screen; any other value leaves the current screen in place.
     */
    private static String brandStartLibrary = "Library";
    private static String brandStartMyAccount = "MyAccount";
    private static String brandStartLive = "Live";
    /**
     * The key reads as true while it is absent, so the inclusive issue dialog appears on the first
     * config fetch. The key is set to false before the dialog is shown, which limits it to one
     * display.
     */
    private static String inclusiveIssuePrefsName = "InclusiveIssuePreferences";
    private static String inclusiveIssueFirstKey = "InclusiveIssueFirst";
    /**
     * Preferences name to store which downloads we have completed.
     */
    static String downloadCompletePrefsName = "DownloadCompletePreferences";
    /**
     * Preferences name of the store's item states: download id, MIB id, state and MIB path of each item.
     */
    static String storeItemPrefsName = "AlvaVexStoreItemViewStates";
    /**
     * Fragment used for each of the sections.
     */
    // Library
    Fragment libraryFragment;
    //My Account
    Fragment myAccountFragment;
    // Live reader
    Fragment liveFragment;
    // Alerts
    Fragment alertsFragment;
    // Favorites
    Fragment favoritesFragment;
    // Archive
    Fragment archiveFragment;
    // Feedback
    Fragment feedbackFragment;
    // About page
    Fragment aboutFragment;
    /**
     * processCompletedDownloads and onPrepareOptionsMenu read these only after checking
     * serviceBound and the service's ready flag. postPendingDownloads and applyAppConfig
     * dereference serviceBinder directly, so their callers need a bound service.
     */
    boolean serviceBound; // Indicates whether we are bound to the service or not
    FulfillmentBinder serviceBinder; // Reference to the service, through the binder
    /**
     * Registered for DownloadManager completion broadcasts in onCreate and unregistered in
     * onDestroy; it is handed this activity so it can call back into it.
     */
    private final BroadcastReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(this);
    /*
    * When user taps on a notification for a download.
    */
    private final BroadcastReceiver
            downloadNotificationReceiver = new DownloadNotificationReceiver(this);

    /**
     * For each download that is completed, this will decompress the
     * download and report it as delivered.
     */
    protected final void processCompletedDownloads() {
        // Scans every key in the store item file, but acts only on download-id keys. Entries are
        // not removed here, so each call revisits all of them.
        SharedPreferences prefs = getSharedPreferences(storeItemPrefsName, Context.MODE_PRIVATE);
        for (String prefKey : prefs.getAll().keySet()) {
            if (prefKey.contains("_downloadID")) {
                long downloadId = prefs.getLong(prefKey, 0);
                // An id of 0 means there is no download, and the entry is skipped.
                if (downloadId != 0) {
                    DownloadManager downloadManager = (DownloadManager) getSystemService(Context
                            .DOWNLOAD_SERVICE);
                    // DownloadManager returns null here unless the download finished successfully,
                    // so pending or failed downloads are left untouched.
                    Uri downloadedFile = downloadManager.getUriForDownloadedFile(downloadId);
                    if (downloadedFile != null) {

                        // Example: "1234_downloadID" gives the prefix "1234", whose MIB id is read
                        // from "1234_MibId" and whose issue id parses to 1234.
                        String keyPrefix = prefKey.substring(0, prefKey.indexOf("_downloadID"));
                        int mibId = prefs.getInt(keyPrefix + "_MibId", -1);
                        // Stays -1 when the prefix is not a number, and that -1 is what gets
                        // reported as the issue id.
                        long issueId = -1;
                        try {
                            issueId = Long.valueOf(keyPrefix);
                        } catch (NumberFormatException e) {
                        }

                        // Without a stored MIB id no delivery is reported, but the file is still
                        // decompressed below.
                        if (mibId != -1) {
                            // If the service is already bound and the binder is ready.
                            if (serviceBound && serviceBinder.service.ready) {
                                // Reports the delivery at once; DownloadDeliveryListener receives
                                // the prefix and the MIB id to act on the result.
                                serviceBinder.service.postDownloadComplete(issueId, mibId,
                                        new DownloadDeliveryListener(this, keyPrefix, mibId));
                            } else {
                                // The service is not ready, so the report is queued under the same
                                // prefix, mapped to its MIB id, for postPendingDownloads to send
                                // later.
                                getSharedPreferences(downloadCompletePrefsName, Context.MODE_PRIVATE).edit()
                                        .putInt(keyPrefix, mibId).apply();
                            }
                        }
                        // The URI is a content URI: the file itself is at the download's local URI.
                        Cursor download = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                        // The query filters on a single id that getUriForDownloadedFile has just
                        // resolved, so the first row is this download.
                        download.moveToFirst();
                        // Decompresses with the local file path and a null destination, whereas
                        // DecompressIssueEvent passes an explicit destination directory.
                        decompressFileService.decompress(Uri.parse(download.getString(download
                                .getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).getPath(), null);
                        download.close();
                        // The "Issue Delivered" event carries the MIB id, so it reads "-1" when
                        // none was stored.
                        AnalyticsEvent event = new AnalyticsEvent();
                        event.mEventDescription = "Issue Delivered";
                        event.mParameters.put("issue", String.valueOf
                                (mibId));
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }
    }

    /*
     * Connects to the service that does fulfillment.
     */
    ServiceConnection fulfillmentConnection
            = new FulfillmentConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bind to FulfillmentService
        Intent intent = new Intent(getApplicationContext(),
                FulfillmentService.class);
        // Pairs with the unbindService call at the start of onDestroy, so each instance holds a
        // single fulfillment binding.
        bindService(intent, fulfillmentConnection, Context
                .BIND_AUTO_CREATE);

        // Library and premium builds call initialize(false) and skip the shared services; all
        // other builds start those services and then call initialize(true).
        boolean libraryOrPremium = libraryEnabled || premiumEnabled;
        if (libraryOrPremium) {
            initialize(false);
        } else {
            // ActivityTracker also decides whether onActivityResult forwards results to
            // ActivityResultHandler.
            getApplication().registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
            AppServiceManager serviceManager = AppServiceManager.getInstance();
            // Start the shared services only once
            if (!serviceManager.started) {
                serviceManager.context = getApplicationContext();
                serviceManager.context.bindService(new Intent(serviceManager.context, FavoritesService.class),
                        serviceManager.favoritesConnection, Context.BIND_AUTO_CREATE);
                serviceManager.context.bindService(new Intent(serviceManager.context, FulfillmentService.class),
                        serviceManager.fulfillmentConnection, Context.BIND_AUTO_CREATE);
                // The download service is only started here. It is bound separately in onStart,
                // and that binding is dropped in onStop.
                serviceManager.context.startService(new Intent(serviceManager.context, MIBDownloadService.class));
                serviceManager.started = true;
            }
            initialize(true);
        }

        ActionBar actionBar = getActionBar();
        actionBar.setIcon(R.drawable.app_icon);

        // Setup navigation drawer
        drawerToggle = new WhiteLabelDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, 0, 0,
                actionBarBackground);

        drawerLayout.setDrawerListener(drawerToggle);

        Resources resources = getResources();
        // Overwrites any earlier value of the static flag on each creation, so the resource
        // decides whether the Live entry appears.
        liveEnabled = resources.getBoolean(R.bool.brand_live_enabled);

        // Both receivers must be unregistered in onDestroy. The second one listens for the
        // broadcast sent when the user taps a download notification.
        registerReceiver(
                downloadCompleteReceiver,
                new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(downloadNotificationReceiver,
                new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));

        // Titles are loaded before the launch intent is handled, because handleInternalLink can
        // reach switchFragment, which compares the requested title against these fields.
        nowReadingTitle = resources.getString(R.string.nowreading_title);
        issuesTitle = resources.getString(R.string.issues_title);
        favoritesTitle = resources.getString(R.string.favorites_title);
        myAccountTitle = resources.getString(R.string.myaccount_title);
        alertsTitle = resources.getString(R.string.alerts_title);
        feedbackTitle = resources.getString(R.string.feedback_title);
        liveTitle = resources.getString(R.string.live_title);
        helpTitle = resources.getString(R.string.help_title);
        aboutTitle = resources.getString(R.string.about_title);
        archiveTitle = resources.getString(R.string.archive_title);

        // If we were sent an intent to launch an issue, then launch that issue.
        Intent launchIntent = getIntent();
        // When Android reopens the activity from recents it redelivers the original intent; the
        // history flag check keeps that old link from being acted on again.
        if (launchIntent != null) {
            // Only handle internal links when the activity was not launched from history
            if ((launchIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                if (handleInternalLink(launchIntent)) {
                    // After a link is handled, the intent is swapped for a plain main intent, so
                    // later readers of getIntent no longer see the link.
                    setIntent(new Intent(Intent.ACTION_MAIN));
                }
            }
        }

        // Drawer order matters: applyAppConfig later inserts My Account at adapter position 3,
        // right after Now Reading, Issues and Favorites.
        List<Pair<Integer, String>> navDrawerItems = new ArrayList<>();
        navDrawerItems.add(new Pair<>(R.drawable.now_reading, nowReadingTitle));

        // The flags are read again, so the drawer reflects their values at this point rather than
        // before initialize ran.
        libraryOrPremium = libraryEnabled || premiumEnabled;

        if (!libraryOrPremium) {
            navDrawerItems.add(new Pair<>(R.drawable.library, issuesTitle));
            navDrawerItems.add(new Pair<>(R.drawable.favorites, favoritesTitle));
        }
        if (myAccountEnabled) {
            navDrawerItems.add(new Pair<>(R.drawable.my_account, myAccountTitle));
        }
        // appboyEnabled adds both Alerts and Feedback. Archive has a title and a switchFragment
        // case but no drawer entry here, so it is reached only through a direct switchFragment
        // call with archiveTitle.
        if (appboyEnabled) {
            navDrawerItems.add(new Pair<>(R.drawable.alerts, alertsTitle));
            navDrawerItems.add(new Pair<>(R.drawable.feedback, feedbackTitle));
        }
        if (liveEnabled) {
            navDrawerItems.add(new Pair<>(R.drawable.live, liveTitle));
        }
        navDrawerItems.add(new Pair<>(R.drawable.help, helpTitle));
        navDrawerItems.add(new Pair<>(R.drawable.about, aboutTitle));

        // The header is added only when none exists yet, so it is never stacked twice on the list.
        if (drawerHeader == null) {
            drawerHeader = getLayoutInflater().inflate(R.layout.navigation_drawer_header, null);
            ImageView iv = drawerHeader.findViewById(R.id.nav_drawer_logo);

            // Looks the logo up by resource name. getIdentifier returns 0 when no drawable has
            // that name, and the layout's default image is then kept.
            int id = getResources().getIdentifier("menu_top_logo", "drawable", getPackageName());
            if (id != 0) {
                iv.setImageResource(id);
            }
            // Once a header view is present, the list wraps its adapter in a
            // HeaderViewListAdapter, which applyAppConfig unwraps to reach the drawer items.
            drawerList.addHeaderView(drawerHeader);
        }

        drawerAdapter = new NavDrawerAdapter(this,
                this,
                0,
                navDrawerItems);
        drawerList.setAdapter(drawerAdapter);
        // Set the list's click listener
        drawerList.setOnItemClickListener(drawerItemClickListener);

        AppStartup.run(getApplicationContext());

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The setup inside runs only after consent is granted; a failure to obtain consent is only
        // logged.
        getConsentManager().requestConsent(granted -> {
            LogUtils.debug(TAG, "User gave consent?" + granted);
            if (granted) {
                // Each of the first two checks throws IllegalStateException if its field already
                // holds a value. The null checks that follow then fill in defaults for any field
                // still unset, before the instance is built.
                c.a.a.a.f_2 fabricBuilder = new c.a.a.a.f_2(this);
                c.a.a.a.m[] kits = {new com.c.a.a_2()};
                if (fabricBuilder.b != null) {
                    throw new IllegalStateException("Kits already set.");
                }
                fabricBuilder.b = kits;
                if (fabricBuilder.h != null) {
                    throw new IllegalStateException("appIdentifier already set.");
                }
                // The identifier is assigned before the later null check on the same field, so
                // that check never falls back to the package name.
                fabricBuilder.h = "com.example.whitelabel.crashlytics";
                if (fabricBuilder.c == null) {
                    fabricBuilder.c = c.a.a.a.a.c.q.a();
                }
                if (fabricBuilder.d == null) {
                    fabricBuilder.d = new Handler(Looper.getMainLooper());
                }
                if (fabricBuilder.e == null) {
                    if (fabricBuilder.f) {
                        fabricBuilder.e = new c.a.a.a.d_2(3);
                    } else {
                        fabricBuilder.e = new c.a.a.a.d_2();
                    }
                }
                if (fabricBuilder.h == null) {
                    fabricBuilder.h = fabricBuilder.a.getPackageName();
                }
                if (fabricBuilder.i == null) {
                    fabricBuilder.i = c.a.a.a.i.d;
                }
                Map<Class<?>, c.a.a.a.m> kitMap;
                // The kit array was assigned just above, so the map is built from it rather than
                // left empty.
                if (fabricBuilder.b == null) {
                    kitMap = new HashMap<>();
                } else {
                    kitMap = c.a.a.a.e_2.a(Arrays.asList(fabricBuilder.b));
                }
                c.a.a.a.a.b.s idManager = new c.a.a.a.a.b.s(fabricBuilder.a, fabricBuilder.h, fabricBuilder.g,
                        kitMap.values());
                c.a.a.a.e_2.a(new c.a.a.a.e_2(fabricBuilder.a, kitMap, fabricBuilder.c, fabricBuilder.d,
                        fabricBuilder.e, fabricBuilder.f, fabricBuilder.i, idManager));
                // The three string values are set only when the static check returns true.
                if (c.a.a.a.e_2.c()) {
                    com.c.a.c.g core = com.c.a.c.g.f();
                    core.a("manifest git sha", "d425220");
                    core.a("flavor", "nostore");
                    core.a("alvavex version", "6.1.0");
                }
            }
        }, e -> LogUtils.error(TAG, "Unable to get user consent", e));

        // Binds the download service on every start while the shared services are running; onStop
        // unbinds the same connection, so the two calls must stay paired.
        if (AppServiceManager.getInstance().started) {
            AppServiceManager serviceManager = AppServiceManager.getInstance();
            serviceManager.context.bindService(new Intent(serviceManager.context, MIBDownloadService.class),
                    serviceManager.downloadConnection, Context.BIND_AUTO_CREATE);
        }

    }

    @Override
    protected final void switchFragment(String title) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();

        // Going back to Now Reading pops the back stack down to the entry named nowReadingTitle,
        // keeping that entry, and posts a ScrubberEvent with action "off". No case below matches
        // this title, so no fragment is replaced.
        if (nowReadingTitle.equals(title)) {
            LogUtils.debug(TAG, "Now Reading");
            fm.popBackStack(nowReadingTitle, 0);

            ScrubberEvent event = new ScrubberEvent();
            event.mAction = "off";
            EventBus.getDefault().post(event);

        } else {
            // Every other section restores the grey action bar background, writing the colour only
            // when it differs, and makes the bar visible.
            int grey = getResources().getColor(R.color.solid_grey_40);
            if (actionBarBackground.getColor() != grey) {
                actionBarBackground.setColor(grey);
            }
            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
        // update the main content by replacing fragments
        Fragment fragment = null;
        String logIndicator = null;

        /**
         * If the fragment is not yet on the fragment manager, this
         * will select the Fragment and save it into an instance
         * variable if this is a new fragment, so that it is reused.
         */

        if (issuesTitle.equals(title)) {
            // A fragment already in the manager under this tag is left in place: fragment stays
            // null, so no transaction and no analytics event follow. Otherwise the cached instance
            // is reused, or created on first use.
            if (fm.findFragmentByTag(title) == null) {
                if (libraryFragment == null) {
                    libraryFragment = new LibraryFragment();
                }
                fragment = libraryFragment;
                logIndicator = title;
            }
        } else if (favoritesTitle.equals(title)) {
            if (fm.findFragmentByTag(title) == null) {
                if (favoritesFragment == null) {
                    favoritesFragment = new FavoritesFragment();
                }
                fragment = favoritesFragment;
                logIndicator = title;
            }
        } else if (myAccountTitle.equals(title)) {
            if (fm.findFragmentByTag(title) == null) {
                if (myAccountFragment == null) {
                    myAccountFragment = new MyAccountFragment();
                }
                fragment = myAccountFragment;
                logIndicator = title;
            }
        } else if (alertsTitle.equals(title)) {
            if (fm.findFragmentByTag(title) == null) {
                if (alertsFragment == null) {
                    alertsFragment =
                            new AlertsFragment();
                }
                fragment = alertsFragment;
                logIndicator = title;
            }
        } else if (feedbackTitle.equals(title)) {
            if (fm.findFragmentByTag(title) == null) {
                if (feedbackFragment == null) {
                    feedbackFragment = new FeedbackFragment();
                }
                fragment = feedbackFragment;
                ((AppboyFeedbackFragment) feedbackFragment).setFeedbackFinishedListener(new FeedbackFinishedHandler(this));
                logIndicator = title;
            }
        } else if (liveTitle.equals(title)) {
            if (fm.findFragmentByTag(title) == null) {
                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                }
                fragment = liveFragment;
                logIndicator = title;
            }
        } else if (helpTitle.equals(title)) {
            if (fm.findFragmentByTag(title) == null) {
                // Help is not cached: a new fragment is built each time it is placed.
                fragment = new HelpFragment();

                logIndicator = title;
            }
        } else if (aboutTitle.equals(title)) {
            if (fm.findFragmentByTag(title) == null) {
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                fragment = aboutFragment;
                logIndicator = title;
            }
        } else if (archiveTitle.equals(title)) {
            if (fm.findFragmentByTag(title) == null) {
                if (archiveFragment == null) {
                    archiveFragment = new ArchiveFragment();
                }
                fragment = archiveFragment;
                logIndicator = title;
            }
        }

        // Every branch sets logIndicator together with fragment, so the two are either both null
        // or both set.
        if (fragment != null && logIndicator != null) {


            // The user selected item, update the main content by replacing fragments

            // Ensure that when we navigate away from a screen, we dismiss the last one.
            if (!archiveTitle.equals(title)) {
                // Archive is placed on top of whatever is showing. Every other section first pops
                // back to the Now Reading entry, so only one section sits above it.
                fm.popBackStack(nowReadingTitle, 0);
            }
            FragmentTransaction ft = fm.beginTransaction();
            // The title serves as both the fragment tag and the back stack name, which lets the
            // findFragmentByTag(title) checks above find the fragment later.
            ft.replace(R.id.content_frame, fragment, logIndicator);
            ft.addToBackStack(logIndicator);
            ft.commit();

        }

        // Logged only when a fragment was actually placed, as a screen view tagged with the
        // section title.
        if (logIndicator != null) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.mScreenTag = logIndicator;
            EventBus.getDefault().post(event);
        }

        // Close the drawer
        drawerLayout.closeDrawer(drawerList);

    }

    @Override
    public void onEventMainThread(SwitchFragmentEvent event) {
        // Event-bus route into switchFragment; the event's fragment field holds a title, not a
        // fragment.
        switchFragment(event.fragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Without a ready service the share item keeps its current visibility; applyAppConfig also
        // updates it once the config is loaded.
        if (serviceBound && serviceBinder.service.ready) {
            final AppConfig appConfig = serviceBinder.service.appConfig;
            shareMenuItem.setVisible(
                    appConfig.isSharingEnabled());
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (drawerLayout.isDrawerOpen(drawerList)) {
            // Opaque black, applied when the drawer is already open after a restore.
            getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the binding made in onStart; the started check matches the one there.
        if (AppServiceManager.getInstance()
                .started) {
            AppServiceManager serviceManager = AppServiceManager.getInstance();
            serviceManager.context.unbindService(serviceManager.downloadConnection);
        }
    }

    @Override
    protected void onDestroy() {

        // Unbind from the service
        unbindService(fulfillmentConnection);

        // A configuration change only recreates the activity, so the shared services are kept;
        // they are torn down only when the activity is going away for good.
        if (!isChangingConfigurations()) {
            AppServiceManager serviceManager = AppServiceManager.getInstance();
            if (serviceManager.started) {
                Log.d(AppServiceManager.TAG, "onDestroy");
                // Tells the download service to drop this client, identified by the reply
                // messenger. A RemoteException is ignored, and the bindings are released next
                // either way.
                Message message = Message.obtain(null, MIBDownloadService.MSG_UNREGISTER_CLIENT);
                message.replyTo = serviceManager.replyMessenger;
                try {
                    serviceManager.downloadMessenger.send(message);
                } catch (RemoteException e) {
                }
                serviceManager.context.unbindService(serviceManager.favoritesConnection);
                serviceManager.context.unbindService(serviceManager.fulfillmentConnection);
                // Clearing the flag and the context lets the next onCreate start the shared
                // services again.
                serviceManager.started = false;
                serviceManager.context = null;
            }
        }
        // Unregistered before super.onDestroy, matching the registrations in onCreate.
        unregisterReceiver(downloadCompleteReceiver);
        unregisterReceiver(downloadNotificationReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Links arriving while the activity is already running take the same path as the launch
        // intent; the boolean result is not needed here.
        handleInternalLink(intent);
    }

    private boolean handleInternalLink(Intent intent) {
        Uri data = intent.getData();
        if (data != null && data.getScheme() != null && data.getScheme().equals("internal")) {
            InternalLinkEvent e = new InternalLinkEvent();
            e.mDestination = data.getSchemeSpecificPart().substring(2);
            onEvent(e);
            // Returning true tells onCreate to replace the launch intent.
            return true;
        }

        return false;
    }

    @Override
    public void onEvent(InternalLinkEvent e) {
        // The base class sees the event before the routing below.
        super.onEvent(e);
        String[] destinations = e.mDestination.split("/");

        // At least two segments are needed; a single segment such as "library" gets no routing
        // here.
        if (destinations.length > 1) {

            String firstDest = destinations[0];
            String secondDest = destinations[1];
            if ("issue".equalsIgnoreCase(firstDest)) {

                // An id that fails to parse is logged and left at -1.
                long productId = -1;
                try {
                    productId = Long.valueOf(secondDest);
                } catch (NumberFormatException ex) {
                    LogUtils.error(TAG, "Unable to parse issue id", ex);
                }
                // A third segment other than "open" is a start position inside the issue. For
                // example, "issue/42/v3/b7" opens issue 42 at vertical "v3", block "b7", when the
                // issue is downloaded. "issue/42" and "issue/42/open" only preview issue 42.
                if (destinations.length > 2 && !"open".equalsIgnoreCase(destinations[2])) {
                    // With an id of -1, a positional link is dropped without any feedback.
                    if (productId != -1) {
                        ProductInfo productInfo = AppServiceManager
                                .getInstance().productCatalog.getProduct(productId, 0); // We ALWAYS assume it's an issue id in this case.
                        if (productInfo == null) {
                            Toast.makeText(getApplicationContext(), "Unable to find issue", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Playing of an issue requires download in this application,
                        // so we should ignore other parameters in the link
                        if (TextUtils.isEmpty(productInfo.mibPath) || productInfo.state != 4) {
                            // The issue is not downloaded (no MIB path, or a state other than 4),
                            // so its preview is shown in the library instead. The event is sticky,
                            // so a library fragment that registers after the switchFragment call
                            // still receives it.
                            IssuePreviewEvent evt = new IssuePreviewEvent();
                            evt.mProduct = productInfo;
                            evt.mOnlyThisProduct = true;
                            switchFragment(issuesTitle);
                            EventBus.getDefault().postSticky(evt);
                            return;
                        } else {
                            // Start reading this super link
                            LoadNewMIBEvent loadEvent = new LoadNewMIBEvent();
                            // The MIB path is taken from the catalog entry, and the link supplies
                            // only the start vertical and, when present, the block.
                            loadEvent.mMIBPath = productInfo.mibPath;
                            loadEvent.mStartVerticalId = destinations[2];
                            if (destinations.length > 3) {
                                loadEvent.mStartBlockId = destinations[3];
                            }
                            EventBus.getDefault().post(loadEvent);
                        }
                    }
                } else {
                    // Plain issue links build a bare product holding only the id and type 0,
                    // without a catalog lookup; the id is -1 when parsing failed.
                    IssuePreviewEvent evt = new IssuePreviewEvent();
                    evt.mProduct = new ProductInfo(getApplicationContext());
                    evt.mProduct.id = productId;
                    evt.mProduct.type = 0;
                    evt.mOnlyThisProduct = true;
                    switchFragment(issuesTitle);
                    EventBus.getDefault().postSticky(evt);
                }
            }
            // "subscriptions/open" shows the subscriptions popup. Any other second segment is read
            // as a subscription id and previewed as a product of type 1, using -1 when it does not
            // parse.
            if ("subscriptions".equalsIgnoreCase(firstDest)) {
                if ("open".equalsIgnoreCase(secondDest)) {
                    EventBus.getDefault().post(new SubscriptionPopupEvent());
                } else { // This means that we are attempting to go to a subscription.
                    IssuePreviewEvent evt = new IssuePreviewEvent();
                    evt.mProduct = new ProductInfo(getApplicationContext());
                    long subsId = -1;
                    try {
                        subsId = Long.valueOf(secondDest);
                    } catch (NumberFormatException ex) {
                        LogUtils.error(TAG, "Unable to parse subscription id", ex);
                    }
                    evt.mProduct.id = subsId;
                    evt.mProduct.type = 1;
                    evt.mOnlyThisProduct = true;
                    switchFragment(issuesTitle);
                    EventBus.getDefault().postSticky(evt);
                }
            }
            // Option to just open the home screen.
            if ("open".equalsIgnoreCase(secondDest)) {
                if ("library".equalsIgnoreCase(firstDest)) {
                    switchFragment(issuesTitle);
                }
                if ("help".equalsIgnoreCase(firstDest)) {
                    switchFragment(helpTitle);
                }
                if ("my_account".equalsIgnoreCase(firstDest)) {
                    switchFragment(myAccountTitle);
                }
                if ("live".equalsIgnoreCase(firstDest)) {
                    switchFragment(liveTitle);
                }
                if ("now_reading".equalsIgnoreCase(firstDest)) {
                    switchFragment(nowReadingTitle);
                }
            }
        }
    }

    /*
     * The code here switches to the brand's start screen when the
     * default MIB finishes decompressing, or notifies that an issue
     * is available when another decompression completes.
     */
    @Override
    public void onEventMainThread(DecompressEvent event) {
        super.onEventMainThread(event);
        // Only finished decompressions are acted on.
        if (event.isDone) {
            // A successful decompression of the default MIB selects the brand's start screen and
            // shows the action bar. Any other successful decompression is announced as an
            // available issue, and failures are ignored.
            if (event.result && event.mDecompressPath.equals(getDefaultMibPath())) {
                String brandStart = getResources().getString(R.string.brand_start_in);

                if (brandStart.equals(brandStartLibrary)) {
                    switchFragment(issuesTitle);
                } else if (brandStart.equals(brandStartLive)) {
                    switchFragment(liveTitle);
                } else if (brandStart.equals(brandStartMyAccount)) {
                    switchFragment(myAccountTitle);
                }
                getActionBar().show();
            } else {
                // Handle decompressing issue.
                if (event.result) {

                    // The decompress path goes out as the "issueID" value through the messenger. A
                    // RemoteException is ignored, so the notice is simply not delivered.
                    Message message = Message.obtain();
                    message.what = MIBDownloadService.MSG_ISSUE_AVAILABLE;
                    Bundle data = new Bundle();
                    data.putString("issueID",
                            event.mDecompressPath);
                    data.putBoolean("isAvailable", true);
                    message.setData(data);
                    try {
                        messenger.send(message);
                    } catch (RemoteException ex) {

                    }
                }
            }
        }
    }

    /**
     * Must be called with the service bound.
     * Looks for issues for which downloading has completed, and
     * attempts to post
     */
    final void postPendingDownloads() {
        // Each key is an issue id that processCompletedDownloads queued, mapped to its MIB id. For
        // example, key "1234" with value 56 posts a completion for product 1234 and MIB 56, and
        // hands the key to PendingDeliveryListener.
        SharedPreferences prefs = getSharedPreferences(downloadCompletePrefsName, Context.MODE_PRIVATE);
        for (String key : prefs.getAll().keySet()) {
            try {
                // The key is parsed as an int, so non-numeric keys and keys outside the int range
                // throw NumberFormatException. That exception is logged and the loop moves on to
                // the next key.
                final long productId = Integer.valueOf(key);
                int mibId = prefs.getInt(key, 0);
                // A MIB id of 0 is not sent.
                if (mibId != 0) {
                    serviceBinder.service.postDownloadComplete(productId, mibId,
                            new PendingDeliveryListener(this, key));
                }
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "Unable post download complete", e);
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "Unable post download complete", e);

            }
        }
    }

    /**
     * This method is to ensure that app config information gets applied properly to the app
     * You should only call this method once the appConfig has been loaded.
     *
     */

    final void applyAppConfig() {
        boolean libraryOrPremium = libraryEnabled || premiumEnabled;

        // serviceBinder must be set before this call; when the config is null, nothing is applied.
        final AppConfig appConfig = serviceBinder.service.appConfig;
        if(appConfig != null) {
            // If we have user consent, then we can start
            // the relevant analytics providers.
            getConsentManager().requestConsent(granted -> {
                if (granted) {
                    List<AnalyticsProvider> providers = new ArrayList<>();
                    if (appConfig.getLocalyticsKey() != null) {
                        providers.add(new LocalyticsProvider(getApplicationContext(),
                                appConfig.getLocalyticsKey(), appConfig
                                .getLocalyticsSenderId(), appConfig
                                .getLocalyticsPushEnabled()));
                    }
                    if (appConfig.getOmnitureKey() != null) {
                        providers.add(new OmnitureProvider(getApplicationContext(),
                                appConfig.getOmnitureKey(), appConfig
                                .getOmnitureTrackingServer()));
                    }
                    if (appConfig.getFlurryKey() != null) {
                        providers.add(new FlurryProvider(
                                getApplicationContext(), appConfig.getFlurryKey()));
                    }
                    if (appConfig.getGoogleAnalyticsKey() != null) {
                        providers.add(new GoogleAnalyticsProvider(
                                getApplicationContext(), appConfig.getGoogleAnalyticsKey()));
                    }

                    AnalyticsManager.getInstance().providers.addAll(providers);
                }
            }, e -> LogUtils.error(TAG, "Unable to get consent", e));

            // Evaluate the appconfig, so we can see if we should show a popup for
            // an inclusive issue.

            // --- determine and display inclusive issue content if it is the first fetch of app config
            // show it only if an inclusive issue is set, it is the first time
            // and we are not in library or premium
            SharedPreferences prefs = getSharedPreferences(inclusiveIssuePrefsName, Context.MODE_PRIVATE);
            // All three must hold: the config names an inclusive issue (a non-zero id), the build
            // is neither library nor premium, and the stored flag still reads true.
            if (appConfig.getInclusiveIssueId() != 0 && !libraryOrPremium && prefs.getBoolean(inclusiveIssueFirstKey, true)) {
                // Store that we've displayed it before so its not shown again
                prefs.edit().putBoolean(inclusiveIssueFirstKey, false).apply();

                // Display inclusive issue in dialog
                InclusiveIssueDialogFragment.newInstance(
                        R.string.inclusive_issue_download_dialog_title,
                        R.string.inclusive_issue_download_dialog_text,
                        appConfig.getInclusiveIssueId())
                        .show(getSupportFragmentManager(), null);
            }
            // Determine if My Account ("Account Tab") should be enabled.
            if (!libraryOrPremium) {
                // A test device with the "test" subscription API state gets My Account. Otherwise
                // only "production" enables it, and any other state turns it off. Library and
                // premium builds keep the flag as it was.
                String subscriptionApiState = appConfig.getSubscriptionApiState();

                if (appConfig.isTestDevice() && "test".equalsIgnoreCase(subscriptionApiState)) {
                    myAccountEnabled = true;
                } else {
                    myAccountEnabled = "production".equalsIgnoreCase(subscriptionApiState);
                }
            }


            if (myAccountEnabled) {
                // Insert the My Account item if it is not already in the drawer.
                ArrayAdapter<Pair<Integer, String>> adapter = (ArrayAdapter<Pair<Integer, String>>) ((HeaderViewListAdapter) drawerList.getAdapter())
                        .getWrappedAdapter();
                // Index 3 of the unwrapped adapter is the slot after Now Reading, Issues and
                // Favorites, as built in onCreate. The entry is inserted only when the item there
                // has neither the My Account icon nor its title, so a repeat call does not add it
                // twice.
                Pair<Integer, String> drawerItem = adapter.getItem(3);
                if (!(drawerItem.first == R.drawable.my_account) && !drawerItem.second.equals(myAccountTitle)) {
                    adapter.insert(new Pair<Integer, String>(R.drawable.my_account, myAccountTitle), 3);
                }
            }

            // Update the sharing icon from app config
            if (shareMenuItem != null) {
                boolean isSharingEnabled = appConfig.isSharingEnabled();
                // The options menu is invalidated only when the visibility actually changes.
                if (isSharingEnabled != shareMenuItem.isVisible()) {
                    shareMenuItem.setVisible(isSharingEnabled);
                    invalidateOptionsMenu();
                }
            }
        }
    }

    public void onEventMainThread(SubscriptionPopupEvent event) {
            // Shown under the tag "SubscriptionsPopup" in the support fragment manager.
            SubscriptionsPopupFragment.newInstance().show(getSupportFragmentManager(), "SubscriptionsPopup");
    }

    /**
     * This is used when an issue is purchased.
     */
    public void onEventBackgroundThread(ProductPurchasedEvent event) {
        // Only a result of 1, with a product that has a currency code, is recorded.
        if (event.mResult == 1) {
            if (event.mProduct != null && event.mProduct.currencyCode != null) {
                String productId = event.mProduct.productId;
                String priceCurrency = event.mProduct.currencyCode;
                // priceMicros holds millionths of the currency unit, so dividing by one million
                // gives the price: 1990000 becomes "1.99".
                String price = String.valueOf(event.mProduct.priceMicros / 1000000f);
                if (appboyEnabled) {
                    try {
                        BigDecimal priceValue = BigDecimal.valueOf(event.mProduct.priceMicros / 1000000f);
                        // compareTo returns -1 only for a negative value, so zero and positive
                        // prices are logged to Appboy.
                        if (priceValue.compareTo(BigDecimal.ZERO) != -1) {
                            Appboy.getInstance(this).logPurchase(productId, priceCurrency, priceValue);
                        }
                    } catch (NumberFormatException e) {
                        LogUtils.error(TAG, "Unable to convert price", e);
                    }
                }
                // The analytics event is posted whether or not Appboy is enabled, and carries the
                // product name, the price string and the currency.
                AnalyticsEvent evt = new AnalyticsEvent();
                evt.mEventDescription = "Item purchased";
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("issue", event.mProduct.name);
                parameters.put("price", price);
                parameters.put("currency", event.mProduct.currencyCode);
                evt.mParameters = parameters;
                EventBus.getDefault().post(evt);
            }
        }
    }

    /**
     * Decompresses the MIB file of an issue into its destination directory.
     *  @param event the issue to decompress
     */
    public void onEvent(DecompressIssueEvent event) {
        // The request is dropped when no decompression service is available.
        if (decompressFileService != null) {
            decompressFileService.decompress(event.mMIBFilePath, event.mDestinationDirectory);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result handler runs only while the ActivityTracker is enabled; super runs after it
        // in every case.
        if (ActivityTracker.getInstance().isEnabled()) {
            ActivityResultHandler.handle(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
