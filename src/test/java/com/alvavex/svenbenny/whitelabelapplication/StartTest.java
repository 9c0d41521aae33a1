/*
 * Checks the first screen and the navigation drawer. Launch must show the action bar, eight
 * section rows in a fixed order, the Issues screen and started services. A drawer tap or a
 * SwitchFragmentEvent must show a section once, log it and close the drawer. The Issues row must
 * show the new-items count stored in preferences. tap() clicks a row by adapter position, and
 * drawerOpen() moves the drawer animation forward before asking its state.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.mibkit.renderer.ReaderFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import uk.co.plotr.android.R;

public class StartTest extends Harness {
    @Test
    public void startShowsActionBarDrawerAndStartScreen() {
        launch(launcher(null));
        assertTrue(activity.getActionBar().isShowing());
        ListAdapter rows = activity.drawerList.getAdapter();
        List<Object> titles = new ArrayList<>();
        // Row 0 is skipped; each later row is a Pair whose second element is the title.
        for (int i = 1; i < rows.getCount(); i++) {
            titles.add(((Pair<?, ?>) rows.getItem(i)).second);
        }
        assertEquals(List.of("Now Reading", "Issues", "Favorites", "Alerts", "Feedback", "Live", "Help", "About"), titles);
        await(() -> fragment("Issues") != null && fragment("Issues").isVisible());
        assertTrue(AppServiceManager.getInstance().started);
    }

    private void tap(int position) {
        // getView builds the row view that performItemClick passes to the list's click listener,
        // so the click reaches the same listener as a user's tap; the id passed is 0.
        activity.drawerList.performItemClick(activity.drawerList.getAdapter().getView(position, null, activity.drawerList),
                position, 0);
    }

    @Test
    public void sectionsShowOnceLogAndCloseTheDrawer() {
        launch(launcher(null));
        activity.drawerLayout.openDrawer(activity.drawerList);
        await(this::drawerOpen);
        // Position 7 is Help: by the title list, row 1 is Now Reading and row 8 is About.
        tap(7);
        // The wait also covers the drawer closing, since a section tap must close it.
        await(() -> fragment("Help") != null && fragment("Help").isVisible() && !drawerOpen());
        // The last analytics entry must be the screen view for Help.
        assertEquals("Help", analytics.get(analytics.size() - 1).mScreenTag);
        int shown = activity.getSupportFragmentManager().getBackStackEntryCount();
        int logged = analytics.size();
        // Tapping the section already shown must change nothing, so both the back stack and the
        // analytics counts stay as recorded.
        tap(7);
        await(() -> true);
        assertEquals(shown, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(logged, analytics.size());

        // A SwitchFragmentEvent on the bus switches sections without going through the drawer.
        SwitchFragmentEvent event = new SwitchFragmentEvent();
        event.fragment = "About";
        EventBus.getDefault().post(event);
        await(() -> fragment("About") != null && fragment("About").isVisible());

        tap(1);
        await(() -> fragment("Now Reading").isVisible());
        // In the ReaderFragment stub, only a ScrubberEvent "off" sets scrubberShown to false, so
        // opening the reader from the drawer must send one.
        assertFalse(((ReaderFragment) fragment("Now Reading")).scrubberShown);
    }

    /** Drawing moves the drawer; Robolectric draws nothing, so the test does that step. */
    private boolean drawerOpen() {
        activity.drawerLayout.computeScroll();
        return activity.drawerLayout.isDrawerOpen(activity.drawerList);
    }

    private TextView badge() {
        // The Issues row is found by its view tag, and the badge is its nav_drawer_new_items
        // child.
        return activity.drawerLayout.findViewWithTag("Issues").findViewById(R.id.nav_drawer_new_items);
    }

    @Test
    public void openDrawerShowsTheIssuesBadge() {
        // The count of 3 is stored before launch, so the drawer has it the first time it opens.
        app.getSharedPreferences("Badge New", 0).edit().putInt("Badge Count", 3).commit();
        launch(launcher(null));
        activity.drawerLayout.openDrawer(activity.drawerList);
        await(() -> drawerOpen() && badge().getVisibility() == View.VISIBLE);
        assertEquals("3", badge().getText().toString());
        activity.drawerLayout.closeDrawer(activity.drawerList);
        await(() -> !drawerOpen());
        // With the count at 0, reopening must hide the badge entirely (GONE), so the count is read
        // again each time the drawer opens.
        app.getSharedPreferences("Badge New", 0).edit().putInt("Badge Count", 0).commit();
        activity.drawerLayout.openDrawer(activity.drawerList);
        await(() -> drawerOpen() && badge().getVisibility() == View.GONE);
    }
}
