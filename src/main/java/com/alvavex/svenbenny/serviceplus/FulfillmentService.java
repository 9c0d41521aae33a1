/*
 * Fetches the app config once, in onCreate, on a single background thread, then moves to the main
 * thread to store it, set ready and fetched, and notify the listeners. Clients bind to get a
 * FulfillmentBinder and call the service object directly; addAppConfigListener answers at once
 * when the fetch is already over, so a late listener does not miss it. postDownloadComplete needs
 * a loaded config and runs its request on the same thread, queued behind the fetch. Field updates
 * and fetch notifications happen on the main thread.
 */
package com.alvavex.svenbenny.serviceplus;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alvavex.svenbenny.mibkit.utils.LogUtils;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.plotr.android.R;

/** Talks to the fulfillment server: fetches the app config when created, and reports deliveries. */
public class FulfillmentService extends Service {
    private static final String TAG = "FulfillmentService";
    /**
     * Null until the fetch finishes, and still null when it failed.
     */
    public AppConfig appConfig;
    /** True once a config has loaded. */
    public boolean ready;
    /**
     * Set even when the fetch failed, unlike ready, so listeners added later still get their null
     * answer.
     */
    private boolean fetched;
    private final List<AppConfigListener> listeners = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        executor.execute(() -> {
            AppConfig config = null;
            try {
                config = new AppConfig(new JSONObject(request("/appconfig", null)));
            } catch (IOException | JSONException e) {
                LogUtils.error(TAG, "Unable to fetch the app config", e);
            }
            // Copied to an effectively final local so the lambda below can capture it.
            AppConfig loaded = config;
            mainHandler.post(() -> {
                appConfig = loaded;
                ready = loaded != null;
                fetched = true;
                // A copy is walked because a listener may remove itself during the call, as
                // AppConfigLoadedListener does.
                for (AppConfigListener listener : new ArrayList<>(listeners)) {
                    listener.onAppConfigLoaded(loaded);
                }
            });
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FulfillmentBinder(this);
    }

    /** A listener added after the fetch is answered at once. */
    public void addAppConfigListener(AppConfigListener listener) {
        listeners.add(listener);
        if (fetched) {
            listener.onAppConfigLoaded(appConfig);
        }
    }

    public void removeAppConfigListener(AppConfigListener listener) {
        listeners.remove(listener);
    }

    public void postDownloadComplete(long productId, int mibId, DeliveryListener listener) {
        // Throws when the fetch failed or has not finished, so callers must wait until a non-null
        // config has been delivered.
        if (!ready) {
            throw new IllegalStateException("The app config has not loaded");
        }
        executor.execute(() -> {
            boolean taken = false;
            try {
                // The reply body is ignored and any 200 counts as taken; productId 7 and mibId 3
                // send the body productId=7&mibId=3.
                request("/delivery", "productId=" + productId + "&mibId=" + mibId);
                taken = true;
            } catch (IOException e) {
                LogUtils.error(TAG, "Unable to report delivery of " + productId, e);
            }
            boolean result = taken;
            // The listener is always called, with false after any IOException.
            mainHandler.post(() -> listener.onDeliveryPosted(result));
        });
    }

    /** GETs the path, or POSTs the body to it; answers the body of a 200 reply. */
    private String request(String path, String body) throws IOException {
        // The path is appended to the fulfillment_server string as it stands, with no separator
        // added.
        HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.fulfillment_server) + path)
                .openConnection();
        try {
            if (body != null) {
                // Setting doOutput makes the request a POST; without a body it stays a GET.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Anything but 200, even another 2xx code, becomes an IOException, which both callers
            // log.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including the throws above.
            connection.disconnect();
        }
    }
}
