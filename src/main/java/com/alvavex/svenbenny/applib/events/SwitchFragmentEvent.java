/*
 * BaseActivity hands fragment to switchFragment on the main thread.
 */
package com.alvavex.svenbenny.applib.events;

/** Shows the section whose title this is. */
public class SwitchFragmentEvent {
    public String fragment;
}
