package c.a.a.a;

import android.content.Context;
import android.os.Handler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Crash-reporting SDK stand-in (the vendor service cannot be had): the single instance and its kit map. */
public class e_2 {
    private static volatile e_2 instance;

    public e_2(Context context, Map<Class<?>, m> kits, c.a.a.a.a.c.q executor, Handler handler, d_2 logger,
               boolean debuggable, i callback, c.a.a.a.a.b.s idManager) {
    }

    public static Map<Class<?>, m> a(Collection<? extends m> kits) {
        Map<Class<?>, m> map = new HashMap<>();
        for (m kit : kits) {
            map.put(kit.getClass(), kit);
        }
        return map;
    }

    public static e_2 a(e_2 fabric) {
        if (instance == null) {
            instance = fabric;
        }
        return instance;
    }

    public static boolean c() {
        return instance != null;
    }
}
