/*
 * Joins the key and tracking server with " at ", e.g. key k and server host give "k at host".
 */
package com.alvavex.svenbenny.applib.analytics;

import android.content.Context;

/** Omniture cannot be had here: this provider logs the events it gets under that name (see AnalyticsProvider). */
public class OmnitureProvider extends AnalyticsProvider {
    public OmnitureProvider(Context context, String key, String trackingServer) {
        super("Omniture", key + " at " + trackingServer);
    }
}
