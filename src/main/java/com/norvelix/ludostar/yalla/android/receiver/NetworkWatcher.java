/*
 * Turns connectivity broadcasts into one callback carrying the active network's type name, or
 * "NONE" when nothing is connected. It reports on every broadcast, even if the type is the same as
 * last time.
 */
package com.norvelix.ludostar.yalla.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvelix.ludostar.yalla.android.device.Logger;

public class NetworkWatcher extends BroadcastReceiver {


    private ConnectionListener listener;

    /**
     * Set to the latest name each time a change is reported.
     */
    private String lastTypeName;

    public NetworkWatcher(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored and nothing is reported.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        Logger.logString("network change");
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A network that exists but is not connected is reported as "NONE", the same as having no
        // network.
        if (networkInfo != null && networkInfo.isConnected()) {
            notifyNetworkChange(context, networkInfo.getTypeName());
        } else {
            notifyNetworkChange(context, "NONE");
        }
    }

    private void notifyNetworkChange(Context context, String typeName) {
        // With no listener, only lastTypeName is updated.
        if (listener != null) {
            listener.onNetworkChanged(typeName);
        }
        lastTypeName = typeName;
    }

    public interface ConnectionListener {
        void onNetworkChanged(String typeName);
    }

}
