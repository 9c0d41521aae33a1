/*
 * Each subclass passes a vendor name and an account string; log writes one info line per event,
 * with the vendor as the log tag.
 */
package com.alvavex.svenbenny.applib.analytics;

import android.util.Log;

import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;

/**
 * An analytics vendor. The vendors' services cannot be had here, so each provider logs the events it gets
 * under its vendor's name, with the account it was set up with.
 */
public abstract class AnalyticsProvider {
    private final String vendor;
    private final String account;

    AnalyticsProvider(String vendor, String account) {
        this.vendor = vendor;
        this.account = account;
    }

    void log(AnalyticsEvent event) {
        // A screen tag wins over the description, e.g. account "a" and tag "home" with no
        // parameters give "a: screen home {}".
        String what = event.mScreenTag != null ? "screen " + event.mScreenTag : "event " + event.mEventDescription;
        Log.i(vendor, account + ": " + what + " " + event.mParameters);
    }
}
