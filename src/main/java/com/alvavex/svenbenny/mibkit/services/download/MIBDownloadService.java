/*
 * A bound service reached only through the Messenger returned by onBind. Its handler runs on the
 * main looper, so messages are handled one at a time and the clients list is touched from that
 * thread only. An availability message is stored in the AVAILABLE_PREFS preferences under its
 * issue id and then forwarded to every registered client.
 */
package com.alvavex.svenbenny.mibkit.services.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the MIBs that are available. Its clients talk to it through a Messenger: message 1
 * registers the client in replyTo, 2 forgets it, 6 (issueID, isAvailable) records an issue's availability
 * and passes the message on to the registered clients.
 */
public class MIBDownloadService extends Service {
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_ISSUE_AVAILABLE = 6;
    /** Preferences of the issues' availability, by issue id. */
    public static final String AVAILABLE_PREFS = "MIBAvailability";
    private final List<Messenger> clients = new ArrayList<>();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::handle));

    private boolean handle(Message message) {
        switch (message.what) {
            case MSG_REGISTER_CLIENT:
                // The same replyTo registered twice is kept twice and gets each notice twice; an
                // unregister removes one entry.
                clients.add(message.replyTo);
                break;
            case MSG_UNREGISTER_CLIENT:
                clients.remove(message.replyTo);
                break;
            case MSG_ISSUE_AVAILABLE:
                String issueId = message.getData().getString("issueID");
                getSharedPreferences(AVAILABLE_PREFS, MODE_PRIVATE).edit()
                        .putBoolean(issueId, message.getData().getBoolean("isAvailable")).apply();
                // The loop walks a copy, so a client whose send throws RemoteException can be
                // removed from the live list mid-loop.
                for (Messenger client : new ArrayList<>(clients)) {
                    // Each client gets its own Message, since one Message can be queued only once.
                    Message notice = Message.obtain(null, MSG_ISSUE_AVAILABLE);
                    notice.setData(message.getData());
                    try {
                        client.send(notice);
                    } catch (RemoteException e) {
                        clients.remove(client);
                    }
                }
                break;
            default:
                // Returning false for unknown codes lets the Handler fall back to its own
                // handleMessage, which does nothing.
                return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
