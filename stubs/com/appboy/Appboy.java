package com.appboy;

import android.content.Context;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Appboy stand-in (the vendor service cannot be had): records the purchases it is told of. */
public class Appboy {
    private static final Appboy appboy = new Appboy();
    public final List<String> purchases = new CopyOnWriteArrayList<>();

    public static Appboy getInstance(Context context) {
        return appboy;
    }

    public void logPurchase(String productId, String currencyCode, BigDecimal price) {
        // Only appends a string here, unlike Appboy, which sends purchases to its servers.
        purchases.add(productId + " " + currencyCode + " " + price);
    }
}
