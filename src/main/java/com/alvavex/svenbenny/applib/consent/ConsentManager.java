/*
 * requestConsent answers at once from private preferences when an answer is stored. Otherwise it
 * queues the callback and shows a dialog that cannot be cancelled, and answer stores the choice
 * and calls every queued callback. Callers that ask while the dialog is up join the queue instead
 * of opening another dialog.
 */
package com.alvavex.svenbenny.applib.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import uk.co.plotr.android.R;

/** Asks the user once for consent to analytics and crash reports, keeps the answer and gives it on request. */
public class ConsentManager {
    private static final String PREFS = "Consent";
    private static final String GRANTED = "granted";
    private final Activity activity;
    private final List<Consumer<Boolean>> waiting = new ArrayList<>();

    public ConsentManager(Activity activity) {
        this.activity = activity;
    }

    /** Answers from the stored answer, or once the user has answered; a dialog that fails goes to onError. */
    public void requestConsent(Consumer<Boolean> onResult, Consumer<Throwable> onError) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (prefs.contains(GRANTED)) {
            onResult.accept(prefs.getBoolean(GRANTED, false));
            return;
        }
        waiting.add(onResult);
        // Only the first waiting caller shows the dialog; three calls before the user taps give
        // one dialog and, after the tap, three callbacks.
        if (waiting.size() > 1) {
            return;
        }
        try {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.consent_text)
                    .setCancelable(false)
                    .setPositiveButton(R.string.consent_yes, (dialog, which) -> answer(prefs, true))
                    .setNegativeButton(R.string.consent_no, (dialog, which) -> answer(prefs, false))
                    .show();
        } catch (RuntimeException e) {
            // Clearing lets a later request try the dialog again; only this call's onError hears
            // of the failure.
            waiting.clear();
            onError.accept(e);
        }
    }

    private void answer(SharedPreferences prefs, boolean granted) {
        prefs.edit().putBoolean(GRANTED, granted).apply();
        // The list is copied and cleared before any callback runs, so none is called twice.
        List<Consumer<Boolean>> answered = new ArrayList<>(waiting);
        waiting.clear();
        for (Consumer<Boolean> onResult : answered) {
            onResult.accept(granted);
        }
    }
}
