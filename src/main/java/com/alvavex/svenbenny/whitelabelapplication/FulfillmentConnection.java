/*
 * Keeps the activity's serviceBinder and serviceBound in step with the fulfillment service
 * binding. On connect it casts the binder to FulfillmentBinder, so any other binder type throws.
 * It then registers an AppConfigLoadedListener built with this connection. On disconnect only
 * serviceBound turns false; serviceBinder keeps its last value.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alvavex.svenbenny.serviceplus.FulfillmentBinder;

/** The connection to the fulfillment service; once connected, it waits for the app config. */
final class FulfillmentConnection implements ServiceConnection {
    final WhiteLabelActivity activity;

    FulfillmentConnection(WhiteLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.serviceBinder = (FulfillmentBinder) binder;
        activity.serviceBound = true;
        activity.serviceBinder.service.addAppConfigListener(new AppConfigLoadedListener(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
