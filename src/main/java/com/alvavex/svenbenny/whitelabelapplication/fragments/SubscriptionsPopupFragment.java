/*
 * A dialog with only a title and an OK button that dismisses it. newInstance passes no arguments,
 * so every popup is identical.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import uk.co.plotr.android.R;

/** The subscriptions popup. */
public class SubscriptionsPopupFragment extends DialogFragment {
    public static SubscriptionsPopupFragment newInstance() {
        return new SubscriptionsPopupFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.subscriptions_title)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
