package c.a.a.a.a.b;

import android.content.Context;

import java.util.Collection;

/** Crash-reporting SDK stand-in (the vendor service cannot be had): the id manager. */
public class s {
    public s(Context context, String appIdentifier, String installerPackageName, Collection<?> kits) {
    }
}
