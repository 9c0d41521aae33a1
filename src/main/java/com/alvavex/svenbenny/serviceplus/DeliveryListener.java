/*
 * FulfillmentService calls this on the main thread after a postDownloadComplete request.
 */
package com.alvavex.svenbenny.serviceplus;

public interface DeliveryListener {
    /** Whether the fulfillment server took the delivery report. */
    void onDeliveryPosted(boolean taken);
}
