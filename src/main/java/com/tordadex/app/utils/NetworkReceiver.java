/*
 * Ignores the broadcast's contents and calls its listener for every broadcast it receives; which
 * broadcasts arrive depends on how it is registered.
 */
package com.tordadex.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each connectivity broadcast on to its listener.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onChanged();
    }

    private final ConnectivityListener listener;

    public NetworkReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onChanged();
    }
}
