/*
 * A static map from request code to Flow. handle removes the entry before calling it, so each
 * registration gets at most one result and a later result for that code is dropped. Registering a
 * code again replaces the earlier flow.
 */
package com.alvavex.svenbenny.callbacks;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands an activity result to the flow that is waiting for its request code. */
public final class ActivityResultHandler {
    public interface Flow {
        void onActivityResult(int resultCode, Intent data);
    }

    private static final Map<Integer, Flow> waiting = new ConcurrentHashMap<>();

    public static void register(int requestCode, Flow flow) {
        waiting.put(requestCode, flow);
    }

    public static void handle(int requestCode, int resultCode, Intent data) {
        Flow flow = waiting.remove(requestCode);
        if (flow != null) {
            flow.onActivityResult(resultCode, data);
        }
    }
}
