/*
 * Checks the consent dialog shown once the config names two analytics keys, what each answer
 * starts, and that the answer is kept across launches. It also checks that activity results reach
 * ActivityResultHandler only while the activity is tracked, and that finished feedback returns to
 * the start screen.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alvavex.svenbenny.applib.analytics.AnalyticsManager;
import com.alvavex.svenbenny.callbacks.ActivityResultHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ConsentTest extends Harness {
    private static final String CONFIG = "{\"flurryKey\":\"f\",\"googleAnalyticsKey\":\"g\"}";

    private void launchAndAnswer(int button) throws Exception {
        serve(CONFIG);
        launch(launcher(null));
        awaitConfig();
        // The consent dialog must be the only dialog shown before it is answered.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(uk.co.plotr.android.R.string.consent_text), shadowOf(consent).getMessage());
        consent.getButton(button).performClick();
        // An already true condition makes await run the main looper once, so the work from the
        // click finishes.
        await(() -> true);
    }

    private boolean logged(String vendor, String text) {
        return ShadowLog.getLogsForTag(vendor).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void yesStartsAnalyticsAndCrashReportingAndIsKept() throws Exception {
        launchAndAnswer(DialogInterface.BUTTON_POSITIVE);
        // One provider for each of the two keys in CONFIG.
        assertEquals(2, AnalyticsManager.getInstance().providers.size());
        assertTrue(c.a.a.a.e_2.c());
        assertEquals("nostore", com.c.a.c.g.f().keys.get("flavor"));
        assertEquals("6.1.0", com.c.a.c.g.f().keys.get("alvavex version"));
        activity.switchFragment("Help");
        assertTrue(logged("Flurry", "screen Help") && logged("Google Analytics", "screen Help"));

        controller.pause().stop().destroy();
        // Counting dialogs before the relaunch proves that a stored answer stops a second consent
        // dialog from appearing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        launch(launcher(null));
        awaitConfig();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noStartsNothing() throws Exception {
        // Clears a static instance field by reflection so that state from an earlier test cannot
        // satisfy the assertion below.
        Field instance = c.a.a.a.e_2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        launchAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AnalyticsManager.getInstance().providers.isEmpty());
        assertFalse(c.a.a.a.e_2.c());
    }

    @Test
    public void resultReachesItsFlowWhileTracked() {
        launch(launcher(null));
        List<Integer> results = new ArrayList<>();
        Intent request = new Intent(Intent.ACTION_PICK);
        ActivityResultHandler.register(7, (resultCode, data) -> results.add(resultCode));
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(List.of(Activity.RESULT_OK), results);

        // Once the activity is stopped, the result for request 8 must not reach its handler, so
        // results still holds only RESULT_OK.
        controller.pause().stop();
        ActivityResultHandler.register(8, (resultCode, data) -> results.add(resultCode));
        activity.startActivityForResult(request, 8);
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(Activity.RESULT_OK), results);
    }

    @Test
    public void finishedFeedbackReturnsToWhereTheUserWas() {
        launch(launcher(null));
        activity.switchFragment("Feedback");
        await(() -> fragment("Feedback").isVisible());
        // Clicking the feedback view ends feedback, which must bring back the "Now Reading"
        // fragment.
        fragment("Feedback").getView().performClick();
        await(() -> fragment("Now Reading").isVisible());
    }
}
