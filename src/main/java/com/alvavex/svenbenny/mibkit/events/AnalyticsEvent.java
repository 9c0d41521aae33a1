/*
 * Posted on the bus and logged by each AnalyticsProvider; a non-null mScreenTag makes it a screen
 * view.
 */
package com.alvavex.svenbenny.mibkit.events;

import java.util.HashMap;

/** A screen view (mScreenTag) or a named event with its parameters, for the analytics providers. */
public class AnalyticsEvent {
    public String mEventDescription;
    public HashMap<String, String> mParameters = new HashMap<>();
    public String mScreenTag;
}
