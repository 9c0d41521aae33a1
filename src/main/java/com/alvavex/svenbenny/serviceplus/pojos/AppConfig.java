/*
 * A read-only view over the config JSON in which each getter reads its key on demand. String
 * getters give null when the key is missing or JSON null; the boolean and number getters fall back
 * to false and 0.
 */
package com.alvavex.svenbenny.serviceplus.pojos;

import org.json.JSONObject;

/** The app config that the fulfillment server serves, as JSON. */
public class AppConfig {
    private final JSONObject json;

    public AppConfig(JSONObject json) {
        this.json = json;
    }

    private String string(String key) {
        // isNull covers both a missing key and an explicit JSON null; any other value is given in
        // string form, e.g. 5 becomes "5".
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getLocalyticsKey() {
        return string("localyticsKey");
    }

    public String getLocalyticsSenderId() {
        return string("localyticsSenderId");
    }

    public boolean getLocalyticsPushEnabled() {
        return json.optBoolean("localyticsPushEnabled");
    }

    public String getOmnitureKey() {
        return string("omnitureKey");
    }

    public String getOmnitureTrackingServer() {
        return string("omnitureTrackingServer");
    }

    public String getFlurryKey() {
        return string("flurryKey");
    }

    public String getGoogleAnalyticsKey() {
        return string("googleAnalyticsKey");
    }

    /** 0 when there is no inclusive issue. */
    public long getInclusiveIssueId() {
        // optLong also reads numbers sent as strings, e.g. "42" gives 42, and anything unreadable
        // gives 0.
        return json.optLong("inclusiveIssueId");
    }

    public String getSubscriptionApiState() {
        return string("subscriptionApiState");
    }

    public boolean isTestDevice() {
        return json.optBoolean("testDevice");
    }

    public boolean isSharingEnabled() {
        return json.optBoolean("sharingEnabled");
    }
}
