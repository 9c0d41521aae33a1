/*
 * Handles the outcome of posting one completed download's delivery, identified by its store key
 * prefix and MIB id.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;

import com.alvavex.svenbenny.serviceplus.DeliveryListener;

/** A completed download's delivery report: taken, its download is forgotten; refused, it is kept pending. */
final class DownloadDeliveryListener implements DeliveryListener {
    final WhiteLabelActivity activity;
    final String keyPrefix;
    final int mibId;

    DownloadDeliveryListener(WhiteLabelActivity activity, String keyPrefix, int mibId) {
        this.activity = activity;
        this.keyPrefix = keyPrefix;
        this.mibId = mibId;
    }

    @Override
    public void onDeliveryPosted(boolean taken) {
        // If taken, it removes prefix_downloadID from the store states; prefix 1234 removes
        // "1234_downloadID". If refused, it leaves that key and stores mibId under the prefix in
        // the download-complete prefs, where pending deliveries are kept.
        if (taken) {
            activity.getSharedPreferences(WhiteLabelActivity.storeItemPrefsName, Context.MODE_PRIVATE).edit()
                    .remove(keyPrefix + "_downloadID").apply();
        } else {
            activity.getSharedPreferences(WhiteLabelActivity.downloadCompletePrefsName, Context.MODE_PRIVATE).edit()
                    .putInt(keyPrefix, mibId).apply();
        }
    }
}
