/*
 * Base for the app's drawer activities. initialize sets up the layout, the drawer and the action
 * bar, registers with the event bus and binds MIBDownloadService; unless the launch came through
 * an internal link, it also copies the bundled default MIB into app storage and hands it to
 * DecompressFileService. The decompressor answers later with a DecompressEvent on the bus, and a
 * successful one for the default MIB path makes openReader put a ReaderFragment in the content
 * frame; a LoadNewMIBEvent opens any MIB the same way. Drawer taps and SwitchFragmentEvents both
 * end in the subclass's switchFragment. onDestroy undoes the registration and binding, so
 * initialize must have run first.
 */
package com.alvavex.svenbenny.applib;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvavex.svenbenny.applib.consent.ConsentManager;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.events.InternalLinkEvent;
import com.alvavex.svenbenny.mibkit.renderer.ReaderFragment;
import com.alvavex.svenbenny.mibkit.services.decompress.DecompressFileService;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.mibkit.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import de.greenrobot.event.EventBus;
import uk.co.plotr.android.R;

/** An activity with the navigation drawer, the reader under the Now Reading tag, and the event bus. */
public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    private static final String DEFAULT_MIB = "default.mib";
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public View drawerHeader;
    public NavDrawerAdapter drawerAdapter;
    public NavDrawerToggle drawerToggle;
    public ColorDrawable actionBarBackground;
    /**
     * Tag and back-stack name for the reader; openReader pops and re-adds entries under this name,
     * so it should be set before the first reader opens.
     */
    public String nowReadingTitle;
    /**
     * Added hidden in onCreateOptionsMenu; onOptionsItemSelected compares the tapped item with
     * this very instance to recognise a share tap.
     */
    public MenuItem shareMenuItem;
    public boolean appboyEnabled;
    /**
     * Created in initialize; its results come back to this activity only through the
     * DecompressEvent handler below.
     */
    public DecompressFileService decompressFileService;
    /** To MIBDownloadService. */
    public Messenger messenger;
    private ConsentManager consentManager;
    /** A tap on a row shows the section of its title; the header row has none. */
    protected final AdapterView.OnItemClickListener drawerItemClickListener = (parent, row, position, id) -> {
        // The instanceof check also fails for a null tag, so any view without a String title tag
        // is ignored.
        if (row.getTag() instanceof String) {
            switchFragment((String) row.getTag());
        }
    };
    /**
     * Keeps messenger pointing at the bound download service. It stays null until the bind
     * completes and becomes null again when the service goes away, so anything that sends through
     * it must check for null.
     */
    private final ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            messenger = new Messenger(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            messenger = null;
        }
    };

    /**
     * Shows the section with this title; it is reached from drawer taps and from
     * SwitchFragmentEvent on the main thread.
     */
    protected abstract void switchFragment(String title);

    /** Sets up the drawer, the bus and the decompressor, and decompresses the default MIB. */
    protected void initialize(boolean sharedServices) {
        // The layout must be set before the lookups below, or findViewById finds none of the
        // drawer views.
        setContentView(R.layout.activity_base);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);
        appboyEnabled = getResources().getBoolean(R.bool.brand_appboy_enabled);
        // Kept in a field so the same drawable can be set on the action bar again later, as
        // NavDrawerToggle does with the one it is given.
        actionBarBackground = new ColorDrawable(getResources().getColor(R.color.solid_grey_40));
        ActionBar actionBar = getActionBar();
        actionBar.setBackgroundDrawable(actionBarBackground);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Registering is what lets the onEvent methods below receive events; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        decompressFileService = new DecompressFileService();
        // The shared services start the download service; without them this activity does.
        if (!sharedServices) {
            startService(new Intent(this, MIBDownloadService.class));
        }
        // The bind happens even when this activity did not start the service; BIND_AUTO_CREATE
        // creates the service if nothing has, and the connection then fills in messenger.
        bindService(new Intent(this, MIBDownloadService.class), downloadConnection, BIND_AUTO_CREATE);
        // A start through an internal link shows what the link asks for, not the brand's start screen.
        Uri link = getIntent().getData();
        // A launch from the recent-apps history replays the old intent, so the flag check sends it
        // down the normal path: an internal link with that flag set still decompresses the default
        // MIB.
        if (link != null && "internal".equals(link.getScheme())
                && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            return;
        }
        // The asset is copied only when the file is missing; Files.copy without a replace option
        // would throw if it already existed.
        File defaultMib = new File(getDefaultMibPath());
        try {
            if (!defaultMib.exists()) {
                try (InputStream in = getAssets().open(DEFAULT_MIB)) {
                    Files.copy(in, defaultMib.toPath());
                }
            }
            // Decompression runs on the service's worker thread, and a null destination puts the
            // output in a folder beside the file; the result arrives later in the DecompressEvent
            // handler.
            decompressFileService.decompress(defaultMib.getPath(), null);
        } catch (IOException e) {
            LogUtils.error(TAG, "Unable to copy the default MIB", e);
        }
    }

    /**
     * Made on the first call and reused afterwards, so every caller shares one ConsentManager and
     * its queue of waiting callbacks.
     */
    public ConsentManager getConsentManager() {
        if (consentManager == null) {
            consentManager = new ConsentManager(this);
        }
        return consentManager;
    }

    /**
     * Built the same way as the path given to decompress in initialize, so the equals check on
     * DecompressEvent paths matches.
     */
    public String getDefaultMibPath() {
        return new File(getFilesDir(), DEFAULT_MIB).getPath();
    }

    public void onEventMainThread(SwitchFragmentEvent event) {
        switchFragment(event.fragment);
    }

    /**
     * Only logs the destination; nothing here follows the link.
     */
    public void onEvent(InternalLinkEvent event) {
        LogUtils.debug(TAG, "Internal link " + event.mDestination);
    }

    public void onEventMainThread(DecompressEvent event) {
        // Only a finished, successful decompression of the default MIB opens the reader; failures
        // and other MIBs are ignored here. onEventMainThread runs on the UI thread, which the
        // fragment transaction needs, since the event is posted from the worker thread.
        if (event.isDone && event.result && event.mDecompressPath.equals(getDefaultMibPath())) {
            openReader(event.mDecompressPath, null, null);
        }
    }

    public void onEventMainThread(LoadNewMIBEvent event) {
        openReader(event.mMIBPath, event.mStartVerticalId, event.mStartBlockId);
    }

    /** The reader replaces the one before it, and with it every section shown over that one. */
    private void openReader(String mibPath, String verticalId, String blockId) {
        getSupportFragmentManager().popBackStack(nowReadingTitle, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, ReaderFragment.newInstance(mibPath, verticalId, blockId), nowReadingTitle)
                .addToBackStack(nowReadingTitle)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        shareMenuItem = menu.add(R.string.share).setVisible(false);
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle is asked first, so the home button opens or closes the drawer before any
        // other item is checked.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item == shareMenuItem) {
            // Shares only the app name as plain text, through a chooser titled with the share
            // string.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
            startActivity(Intent.createChooser(share, getString(R.string.share)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator once the activity has restored the drawer's open state;
        // drawerToggle must be set by now.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // unbindService throws IllegalArgumentException when no bind is registered, so this relies
        // on initialize having bound.
        unbindService(downloadConnection);
        super.onDestroy();
    }
}
