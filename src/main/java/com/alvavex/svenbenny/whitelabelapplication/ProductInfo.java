package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;

/** An issue or subscription of the store. */
public class ProductInfo {
    public static final int STATE_DOWNLOADED = 4;
    public long id;
    /** 0 for an issue, 1 for a subscription. */
    public int type;
    public String mibPath;
    /** STATE_DOWNLOADED once its MIB can be read. */
    public int state;
    public String productId;
    public String name;
    public String currencyCode;
    public long priceMicros;

    public ProductInfo(Context context) {
    }
}
