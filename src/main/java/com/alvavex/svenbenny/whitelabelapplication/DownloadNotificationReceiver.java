/*
 * Ignores the intent's contents and always switches the activity to the fragment titled
 * issuesTitle, so every broadcast it is registered for lands on the Issues section.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The user tapped a download's notification: show the Issues section. */
final class DownloadNotificationReceiver extends BroadcastReceiver {
    final WhiteLabelActivity activity;

    DownloadNotificationReceiver(WhiteLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.switchFragment(WhiteLabelActivity.issuesTitle);
    }
}
