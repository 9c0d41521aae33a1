/*
 * DecompressFileService always sets isDone, and sets result only when every entry was written.
 */
package com.alvavex.svenbenny.mibkit.events;

/** Posted when a MIB has been decompressed: whether it worked, and the MIB path it was given. */
public class DecompressEvent {
    public boolean isDone;
    public boolean result;
    public String mDecompressPath;
}
