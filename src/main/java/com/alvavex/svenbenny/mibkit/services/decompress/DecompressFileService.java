/*
 * Unzips MIB archives on a background thread. decompress queues a job that writes each entry under
 * the destination, replacing files already there, and then posts a DecompressEvent on the bus
 * whether or not it worked. The executor is static and single-threaded, so jobs from every
 * instance run one at a time in call order.
 */
package com.alvavex.svenbenny.mibkit.services.decompress;

import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import de.greenrobot.event.EventBus;

/** Unzips MIB files off the main thread and posts a DecompressEvent for each. */
public class DecompressFileService {
    private static final String TAG = "DecompressFileService";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Without a destination the MIB goes into a folder beside it, named after it. */
    public void decompress(String mibPath, String destinationDirectory) {
        executor.execute(() -> {
            DecompressEvent event = new DecompressEvent();
            event.isDone = true;
            event.mDecompressPath = mibPath;
            File destination = new File(destinationDirectory != null ? destinationDirectory
                    : mibPath.replaceFirst("\\.[^./]*$", "") + "_mib");
            try (ZipFile zip = new ZipFile(mibPath)) {
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    File file = new File(destination, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent folders are made for every file, since an archive need not list a
                    // directory entry before its files.
                    file.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                // Reached only when every entry was written; any IOException leaves result false,
                // and the event is still posted below.
                event.result = true;
            } catch (IOException e) {
                LogUtils.error(TAG, "Unable to decompress " + mibPath, e);
            }
            EventBus.getDefault().post(event);
        });
    }
}
