/*
 * Joins the key, sender id and push flag into one account, e.g. key k, sender s, push true gives
 * "k sender s push true".
 */
package com.alvavex.svenbenny.applib.analytics;

import android.content.Context;

/** Localytics cannot be had here: this provider logs the events it gets under that name (see AnalyticsProvider). */
public class LocalyticsProvider extends AnalyticsProvider {
    public LocalyticsProvider(Context context, String key, String senderId, boolean pushEnabled) {
        super("Localytics", key + " sender " + senderId + " push " + pushEnabled);
    }
}
