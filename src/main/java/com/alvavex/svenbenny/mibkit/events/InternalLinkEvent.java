/*
 * BaseActivity only logs mDestination when this arrives.
 */
package com.alvavex.svenbenny.mibkit.events;

/** An internal:// link to follow, without its scheme, e.g. "issue/42/open". */
public class InternalLinkEvent {
    public String mDestination;
}
