/*
 * Tests the download flow. A finished DownloadManager download recorded in the store prefs is
 * delivered to the server, unzipped into a folder and marked available in MIBDownloadService's
 * prefs. Further tests cover a delivery kept pending while the service is not ready, keys that are
 * not numbers, downloads without a MIB id, unfinished downloads, corrupt files, notification taps
 * and teardown. Harness registers the test on EventBus, so onEvent collects every DecompressEvent.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.whitelabelapplication.events.DecompressIssueEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowMessenger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import de.greenrobot.event.EventBus;

public class DownloadTest extends Harness {
    /**
     * A CopyOnWriteArrayList, because events may be posted from worker threads while await reads
     * the list on the test thread.
     */
    private final List<DecompressEvent> decompressed = new CopyOnWriteArrayList<>();

    public void onEvent(DecompressEvent event) {
        decompressed.add(event);
    }

    private File mib(String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        // Each MIB is a zip with a single entry, 1/1.html, which the tests look for after
        // decompression.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("1/1.html"));
            zip.write("<p>page</p>".getBytes());
        }
        return file;
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /** A DownloadManager download of the file recorded in the store under prefix, finished or not. */
    private void download(String prefix, File file, int mibId, boolean finished) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://localhost/" + prefix))
                .setDestinationUri(Uri.fromFile(file));
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // Robolectric numbers downloads from 0, which the app takes for none; Android's start at 1.
        downloads.enqueue(request);
        long id = downloads.enqueue(request);
        // The status is set on the request's shadow; finished false leaves the download running,
        // so the app should skip it.
        shadowOf(request).setStatus(finished ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_RUNNING);
        SharedPreferences.Editor states = prefs("AlvaVexStoreItemViewStates").edit().putLong(prefix + "_downloadID", id);
        // An mibId of -1 leaves _MibId unwritten, which models a download that has no MIB id.
        if (mibId != -1) {
            states.putInt(prefix + "_MibId", mibId);
        }
        states.commit();
    }

    private boolean delivered(String issue) {
        return analytics.stream().anyMatch(e -> "Issue Delivered".equals(e.mEventDescription)
                && issue.equals(e.mParameters.get("issue")));
    }

    @Test
    public void completedDownloadIsReportedDecompressedAndAvailable() throws Exception {
        serve("{}");
        launch(launcher(null));
        awaitConfig();
        File mib = mib("1234.mib");
        download("1234", mib, 7, true);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The delivery goes out as productId=1234&mibId=7, and once it is taken the
        // 1234_downloadID key is gone.
        await(() -> server.deliveries.contains("productId=1234&mibId=7")
                && !prefs("AlvaVexStoreItemViewStates").contains("1234_downloadID"));
        await(() -> prefs(MIBDownloadService.AVAILABLE_PREFS).getBoolean(mib.getPath(), false));
        // The archive unpacks under filesDir into the prefix plus "_mib", so 1234.mib becomes
        // 1234_mib.
        assertTrue(new File(app.getFilesDir(), "1234_mib/1/1.html").exists());
        assertTrue(delivered("7"));
    }

    @Test
    public void deliveryIsKeptPendingUntilTheServiceIsReady() throws Exception {
        // serve is never called here, so the service never becomes ready and the delivery is
        // stored as pending, 1234 with MIB id 7.
        launch(launcher(null));
        download("1234", mib("1234.mib"), 7, true);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        await(() -> prefs(WhiteLabelActivity.downloadCompletePrefsName).getInt("1234", 0) == 7);
    }

    @Test
    public void downloadKeysAreParsed() throws Exception {
        serve("{}");
        launch(launcher(null));
        awaitConfig();
        download("abc", mib("abc.mib"), 8, true);
        download("555", mib("555.mib"), -1, true);
        download("777", mib("777.mib"), 9, false);
        activity.processCompletedDownloads();
        // abc is not a number, so both the delivery and the analytics event use the product id -1.
        await(() -> server.deliveries.contains("productId=-1&mibId=8") && delivered("-1")
                && decompressed.size() == 3);
        // Only one delivery goes out: 555 has no MIB id, and 777 has not finished, so it keeps its
        // _downloadID.
        assertEquals(1, server.deliveries.size());
        assertTrue(prefs("AlvaVexStoreItemViewStates").contains("777_downloadID"));
    }

    @Test
    public void decompressIssueEventUnzipsIntoItsFolderAndCorruptOnesFail() throws Exception {
        launch(launcher(null));
        File corrupt = new File(app.getFilesDir(), "corrupt.mib");
        java.nio.file.Files.writeString(corrupt.toPath(), "not a zip");
        DecompressIssueEvent event = new DecompressIssueEvent();
        event.mMIBFilePath = corrupt.getPath();
        EventBus.getDefault().post(event);
        // A corrupt file yields a failed DecompressEvent for its own path and is never marked
        // available.
        await(() -> decompressed.stream().anyMatch(e -> e.mDecompressPath.equals(corrupt.getPath()) && !e.result));
        assertFalse(prefs(MIBDownloadService.AVAILABLE_PREFS).contains(corrupt.getPath()));

        event.mMIBFilePath = mib("42.mib").getPath();
        // Reusing the same event with a destination set sends the unzipped entry into that folder.
        event.mDestinationDirectory = new File(app.getFilesDir(), "issue42").getPath();
        EventBus.getDefault().post(event);
        await(() -> new File(event.mDestinationDirectory, "1/1.html").exists()
                && prefs(MIBDownloadService.AVAILABLE_PREFS).getBoolean(event.mMIBFilePath, false));
    }

    @Test
    public void notificationTapShowsIssues() {
        launch(launcher(null));
        activity.switchFragment("Help");
        // A raw broadcast, so the registered DownloadNotificationReceiver must switch from Help to
        // Issues.
        app.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));
        await(() -> fragment("Issues").isVisible());
    }

    @Test
    public void finishingTellsTheDownloadServiceAndUnbinds() {
        launch(launcher(null));
        controller.pause().stop().destroy();
        // Teardown must send a last message to the download service, unbind all three connections
        // and leave no receiver registered.
        assertEquals(2, ShadowMessenger.getLastMessageSent().what);
        assertTrue(shadowOf(app).getUnboundServiceConnections().containsAll(List.of(activity.fulfillmentConnection,
                AppServiceManager.getInstance().favoritesConnection, AppServiceManager.getInstance().fulfillmentConnection)));
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }
}
