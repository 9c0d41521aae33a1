/*
 * Plain event that carries the MIB file path and the folder it should be decompressed into.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

/** Decompresses an issue's MIB file into a folder. */
public class DecompressIssueEvent {
    public String mMIBFilePath;
    public String mDestinationDirectory;
}
