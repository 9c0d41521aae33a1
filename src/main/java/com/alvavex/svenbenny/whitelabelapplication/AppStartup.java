/*
 * Takes a context once the main activity is set up; its only step creates the AnalyticsManager
 * singleton, and it never reads the context.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;

import com.alvavex.svenbenny.applib.analytics.AnalyticsManager;

/** What the app starts once its main activity is set up. */
public final class AppStartup {
    public static void run(Context context) {
        // Analytics listens on the bus from here on; its providers come with the app config.
        AnalyticsManager.getInstance();
    }
}
