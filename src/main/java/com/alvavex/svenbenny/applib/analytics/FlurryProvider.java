/*
 * Passes the key unchanged as the account, so each logged line starts with the key.
 */
package com.alvavex.svenbenny.applib.analytics;

import android.content.Context;

/** Flurry cannot be had here: this provider logs the events it gets under that name (see AnalyticsProvider). */
public class FlurryProvider extends AnalyticsProvider {
    public FlurryProvider(Context context, String key) {
        super("Flurry", key);
    }
}
