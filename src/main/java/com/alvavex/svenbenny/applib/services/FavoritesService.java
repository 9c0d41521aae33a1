/*
 * The same plain Binder, with no methods of its own, is returned to every client that binds.
 */
package com.alvavex.svenbenny.applib.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** The favorites service that the app binds to while it runs. */
public class FavoritesService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
