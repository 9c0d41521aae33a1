/*
 * newInstance packs two string resource ids and an issue id into the fragment arguments, so a
 * dialog the framework recreates shows the same values. onCreateDialog builds an AlertDialog from
 * those arguments. Open posts an InternalLinkEvent on the default EventBus; Cancel has no listener
 * and only dismisses.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alvavex.svenbenny.mibkit.events.InternalLinkEvent;

import de.greenrobot.event.EventBus;
import uk.co.plotr.android.R;

/** Offers the issue that comes with the app; Open follows the link issue/<id>/open. */
public class InclusiveIssueDialogFragment extends DialogFragment {
    public static InclusiveIssueDialogFragment newInstance(int titleRes, int textRes, long issueId) {
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putInt("text", textRes);
        args.putLong("issue", issueId);
        InclusiveIssueDialogFragment dialog = new InclusiveIssueDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity()).setTitle(args.getInt("title")).setMessage(args.getInt("text"))
                .setPositiveButton(R.string.open, (dialog, which) -> {
                    InternalLinkEvent link = new InternalLinkEvent();
                    // The id is read from the arguments at click time; issueId 42 gives
                    // "issue/42/open".
                    link.mDestination = "issue/" + args.getLong("issue") + "/open";
                    EventBus.getDefault().post(link);
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
