/*
 * Hands every broadcast it receives to the activity's processCompletedDownloads without reading
 * the intent, so the activity alone decides which downloads count as completed.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A download has completed: report and decompress it. */
final class DownloadCompleteReceiver extends BroadcastReceiver {
    final WhiteLabelActivity activity;

    DownloadCompleteReceiver(WhiteLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.processCompletedDownloads();
    }
}
