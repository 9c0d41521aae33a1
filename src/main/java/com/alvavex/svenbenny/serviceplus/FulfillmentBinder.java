/*
 * Handed out by FulfillmentService.onBind, so clients in the same process can call the service
 * object directly.
 */
package com.alvavex.svenbenny.serviceplus;

import android.os.Binder;

public class FulfillmentBinder extends Binder {
    public final FulfillmentService service;

    FulfillmentBinder(FulfillmentService service) {
        this.service = service;
    }
}
