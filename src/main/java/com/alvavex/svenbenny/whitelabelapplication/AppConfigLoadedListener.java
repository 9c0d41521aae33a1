/*
 * Reacts to FulfillmentService's config result for one connection: a config updates the
 * connection's activity, a null shows a toast. It reaches the service through
 * connection.activity.serviceBinder, so that binder must be set by the time the result arrives.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.widget.Toast;

import com.alvavex.svenbenny.serviceplus.AppConfigListener;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;

import uk.co.plotr.android.R;

final class AppConfigLoadedListener implements AppConfigListener {
    /**
     * The only link back to the activity; every call below goes through it.
     */
    final FulfillmentConnection connection;

    AppConfigLoadedListener(FulfillmentConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void onAppConfigLoaded(AppConfig config) {
        // The listener removes itself first, so it acts once for each registration.
        connection.activity.serviceBinder.service.removeAppConfigListener(this);
        // A null config only shows a toast; none of the follow-up steps below run.
        if (config == null) {
            Toast.makeText(connection.activity.getApplicationContext(), R.string
                    .unable_to_fetch_appconfig, Toast.LENGTH_LONG)
                    .show();
        } else { // Wait until we get the app config before we refresh the action bar.
            // The menu is refreshed first, then stored pending posts are sent before new downloads
            // are scanned, and the config is applied last.
            connection.activity.invalidateOptionsMenu();
            connection.activity.postPendingDownloads();
            connection.activity.processCompletedDownloads();
            connection.activity.applyAppConfig();
        }
    }
}
