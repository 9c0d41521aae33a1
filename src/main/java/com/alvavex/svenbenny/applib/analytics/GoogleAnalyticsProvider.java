/*
 * Uses the key as the account on its own, so logged lines start with that key.
 */
package com.alvavex.svenbenny.applib.analytics;

import android.content.Context;

/** Google Analytics cannot be had here: this provider logs the events it gets under that name (see AnalyticsProvider). */
public class GoogleAnalyticsProvider extends AnalyticsProvider {
    public GoogleAnalyticsProvider(Context context, String key) {
        super("Google Analytics", key);
    }
}
