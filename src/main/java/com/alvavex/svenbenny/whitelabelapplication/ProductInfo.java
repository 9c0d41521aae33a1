/*
 * Plain mutable holder for a store product, filled field by field by callers such as
 * ProductCatalog.getProduct; the constructor keeps nothing from its context.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;

/** An issue or subscription of the store. */
public class ProductInfo {
    public long id;
    /** 0 for an issue, 1 for a subscription. */
    public int type;
    public String mibPath;
    /** 4 once its MIB is downloaded and can be read. */
    public int state;
    public String productId;
    public String name;
    public String currencyCode;
    public long priceMicros;

    public ProductInfo(Context context) {
    }
}
