package com.c.a.c;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Crash-reporting SDK stand-in (the vendor service cannot be had): the core, which keeps the string keys it is given. */
public class g {
    private static final g core = new g();
    public final Map<String, String> keys = new ConcurrentHashMap<>();

    public static g f() {
        return core;
    }

    public void a(String key, String value) {
        keys.put(key, value);
    }
}
