/*
 * BaseActivity opens a reader on mMIBPath and passes both ids on as given.
 */
package com.alvavex.svenbenny.applib.events;

/** Opens a MIB in the reader at the given vertical and block. */
public class LoadNewMIBEvent {
    public String mMIBPath;
    public String mStartVerticalId;
    public String mStartBlockId;
}
