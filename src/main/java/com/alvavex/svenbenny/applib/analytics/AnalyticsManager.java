/*
 * A singleton created on the first getInstance, which also subscribes it to the event bus; from
 * then on each AnalyticsEvent is handed to every provider in list order. Events posted before that
 * first call reach no provider.
 */
package com.alvavex.svenbenny.applib.analytics;

import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/** Hands every AnalyticsEvent on the bus to each of its providers. */
public final class AnalyticsManager {
    private static AnalyticsManager instance;
    /**
     * Copy-on-write, so providers can be added while another thread is delivering events.
     */
    public final List<AnalyticsProvider> providers = new CopyOnWriteArrayList<>();

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public void onEvent(AnalyticsEvent event) {
        for (AnalyticsProvider provider : providers) {
            provider.log(event);
        }
    }
}
