/*
 * A holder posted on the bus, carrying one public string field.
 */
package com.alvavex.svenbenny.mibkit.events;

/** Tells the reader to show ("on") or hide ("off") its scrubber. */
public class ScrubberEvent {
    public String mAction;
}
