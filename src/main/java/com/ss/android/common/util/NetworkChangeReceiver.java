package com.ss.android.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its NetworkMonitor to read the network type again on each connectivity broadcast.
 */
class NetworkChangeReceiver extends BroadcastReceiver {

    private final NetworkMonitor monitor;

    NetworkChangeReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        monitor.refreshNetworkType();
    }
}
