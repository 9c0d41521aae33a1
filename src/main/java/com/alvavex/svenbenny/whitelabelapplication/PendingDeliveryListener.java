/*
 * Reports on one delivery stored in the download-complete prefs under key. Only a taken delivery
 * removes that key. A refused one leaves the entry and its MIB id in place, so it stays pending.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;

import com.alvavex.svenbenny.serviceplus.DeliveryListener;

/** A pending delivery's report: once taken, it is no longer pending. */
final class PendingDeliveryListener implements DeliveryListener {
    final WhiteLabelActivity activity;
    final String key;

    PendingDeliveryListener(WhiteLabelActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onDeliveryPosted(boolean taken) {
        if (taken) {
            activity.getSharedPreferences(WhiteLabelActivity.downloadCompletePrefsName, Context.MODE_PRIVATE).edit()
                    .remove(key).apply();
        }
    }
}
