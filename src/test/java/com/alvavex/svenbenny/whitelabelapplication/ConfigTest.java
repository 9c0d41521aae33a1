/*
 * Checks how the activity applies the app config from the test server: the inclusive issue dialog,
 * the My Account drawer row, the share menu item, pending deliveries, and what stays unchanged
 * when the fetch fails. Tests that need a config call serve before launching.
 * failedFetchOnlyToasts serves none, so its fetch fails.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConfigTest extends Harness {
    /**
     * Inclusive issue id 42 is what the dialog's Open link later carries into the Issues preview.
     */
    private static final String CONFIG = "{\"inclusiveIssueId\":42,\"subscriptionApiState\":\"production\",\"sharingEnabled\":true}";

    private void launchUntilConfigApplied() {
        launch(launcher(null));
        awaitConfig();
    }

    private InclusiveIssueDialogFragment inclusiveDialog() {
        return (InclusiveIssueDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InclusiveIssueDialogFragment).findFirst().orElse(null);
    }

    private Object drawerRow(int position) {
        // Drawer adapter items are Pairs, and their second element is compared with row titles
        // such as "My Account".
        return ((Pair<?, ?>) activity.drawerList.getAdapter().getItem(position)).second;
    }

    @Test
    public void loadedConfigIsApplied() throws Exception {
        serve(CONFIG);
        launchUntilConfigApplied();
        assertNotNull(inclusiveDialog());
        assertEquals("My Account", drawerRow(4));
        assertTrue(activity.shareMenuItem.isVisible());

        // button1 is the positive Open button; clicking it should end in a preview of issue 42
        // alone.
        inclusiveDialog().getDialog().findViewById(android.R.id.button1).performClick();
        await(() -> ((TextView) fragment("Issues").getView()).getText().toString().equals("Issues: only issue 42"));

        // Relaunching with the same config must not offer the dialog again, so its shown state
        // outlasts the activity.
        controller.pause().stop().destroy();
        launchUntilConfigApplied();
        assertNull(inclusiveDialog());
    }

    @Test
    public void failedFetchOnlyToasts() {
        launch(launcher(null));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to fetch app config", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.serviceBinder.service.ready);
        // Without a config the drawer keeps its 9 rows and sharing stays hidden.
        assertEquals(9, activity.drawerList.getCount());
        assertFalse(activity.shareMenuItem.isVisible());
        assertNull(inclusiveDialog());
    }

    @Test
    public void pendingDeliveryIsPostedOnceConfigLoads() throws Exception {
        serve(CONFIG);
        // commit writes synchronously, so the pending entry 1234 with MIB id 7 exists before the
        // activity launches.
        app.getSharedPreferences(WhiteLabelActivity.downloadCompletePrefsName, 0).edit().putInt("1234", 7).commit();
        launch(launcher(null));
        await(() -> server.deliveries.contains("productId=1234&mibId=7")
                && app.getSharedPreferences(WhiteLabelActivity.downloadCompletePrefsName, 0).getAll().isEmpty());
    }

    @Test
    public void myAccountAndInclusiveIssueRules() throws Exception {
        serve("{\"testDevice\":true,\"subscriptionApiState\":\"test\"}");
        launchUntilConfigApplied();
        assertEquals("My Account", drawerRow(4));
        controller.pause().stop().destroy();
        server.stop();

        // For the second launch, My Account is off, the device is not a test device and
        // InclusiveIssueFirst is false, so neither the row nor the dialog appears.
        WhiteLabelActivity.myAccountEnabled = false;
        app.getSharedPreferences("InclusiveIssuePreferences", 0).edit().putBoolean("InclusiveIssueFirst", false).commit();
        serve("{\"testDevice\":false,\"subscriptionApiState\":\"test\",\"inclusiveIssueId\":42}");
        launchUntilConfigApplied();
        assertNotEquals("My Account", drawerRow(4));
        assertNull(inclusiveDialog());
    }
}
