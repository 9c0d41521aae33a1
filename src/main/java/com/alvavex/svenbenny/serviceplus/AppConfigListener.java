/*
 * FulfillmentService calls this when its config fetch finishes, or at once for a listener added
 * afterwards.
 */
package com.alvavex.svenbenny.serviceplus;

import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;

public interface AppConfigListener {
    /** The config, or null when it could not be fetched. */
    void onAppConfigLoaded(AppConfig config);
}
