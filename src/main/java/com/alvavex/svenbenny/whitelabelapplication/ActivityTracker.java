/*
 * A single shared lifecycle callback that counts activities between onActivityStarted and
 * onActivityStopped; isEnabled is true while the count is above zero, that is, while some activity
 * of the app is started. It sees nothing until registered with the Application, and the other
 * callbacks do nothing.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Tracks the app's started activities; enabled while one is started. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker instance = new ActivityTracker();
    private int startedActivities;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When one activity opens another, the new one starts before the old one stops, so the
        // count goes 1, 2, 1 and does not drop to zero in between.
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
