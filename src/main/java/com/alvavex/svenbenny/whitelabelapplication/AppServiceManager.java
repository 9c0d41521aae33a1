/*
 * Holds one process-wide instance, reached through getInstance, with the service connections and
 * product catalog that activities share. When the download connection binds, it wraps the
 * service's binder in a Messenger. It then builds a reply Messenger on the main looper and sends
 * it with MSG_REGISTER_CLIENT. The favorites and fulfillment connections do nothing on connect or
 * disconnect. ProductCatalog reads the store item view states through the shared context field, so
 * context must be set before getProduct is called.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;

/** The services that the app shares across its activities, started once. */
public final class AppServiceManager {
    public static final String TAG = "AppServiceManager";
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AppServiceManager instance = new AppServiceManager();
    public boolean started;
    public Context context;
    public Messenger downloadMessenger;
    /** Where MIBDownloadService answers; made when it connects. */
    public Messenger replyMessenger;
    public final ProductCatalog productCatalog = new ProductCatalog();
    /** The favorites and fulfillment services run while the app holds these connections. */
    public final ServiceConnection favoritesConnection = new HoldConnection();
    public final ServiceConnection fulfillmentConnection = new HoldConnection();
    public final ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            downloadMessenger = new Messenger(binder);
            // The handler returns true to mark each reply as handled, and it only logs the message
            // code and data.
            replyMessenger = new Messenger(new Handler(Looper.getMainLooper(), message -> {
                Log.d(TAG, "Download service says " + message.what + " " + message.getData());
                return true;
            }));
            Message register = Message.obtain(null, MIBDownloadService.MSG_REGISTER_CLIENT);
            // replyTo carries the reply Messenger along with the registration, so the service's
            // answers can reach the handler above.
            register.replyTo = replyMessenger;
            try {
                downloadMessenger.send(register);
            } catch (RemoteException e) {
                // A failed send is only logged: both messengers stay set and nothing retries the
                // registration.
                Log.e(TAG, "Unable to register with the download service", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static AppServiceManager getInstance() {
        return instance;
    }

    private static final class HoldConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /** The products that the store has recorded in its item view states. */
    public final class ProductCatalog {
        /** The recorded product, or null when the store has none with this id. */
        public ProductInfo getProduct(long id, int type) {
            SharedPreferences states = context.getSharedPreferences(WhiteLabelActivity.storeItemPrefsName,
                    Context.MODE_PRIVATE);
            // Whether a product is recorded depends only on its _State key; for example, id 1234
            // looks up "1234_State".
            if (!states.contains(id + "_State")) {
                return null;
            }
            ProductInfo product = new ProductInfo(context);
            product.id = id;
            product.type = type;
            product.state = states.getInt(id + "_State", 0);
            // state is present because its key was checked above, but mibPath is null when no
            // _MibPath was written.
            product.mibPath = states.getString(id + "_MibPath", null);
            return product;
        }
    }
}
