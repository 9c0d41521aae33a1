/*
 * Plain event that pairs a purchase's result code with the product it concerns.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/** A purchase has finished: mResult 1 when it went through. */
public class ProductPurchasedEvent {
    public int mResult;
    public ProductInfo mProduct;
}
