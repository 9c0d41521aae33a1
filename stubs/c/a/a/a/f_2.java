package c.a.a.a;

import android.content.Context;
import android.os.Handler;

/** Crash-reporting SDK stand-in (the vendor service cannot be had): the builder's fields. */
public class f_2 {
    public final Context a;
    public m[] b;
    public c.a.a.a.a.c.q c;
    public Handler d;
    public d_2 e;
    public boolean f;
    public String g;
    public String h;
    public i i;

    public f_2(Context context) {
        a = context.getApplicationContext();
    }
}
