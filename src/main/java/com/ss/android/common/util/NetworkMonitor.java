/*
 * Tracks the current network type. It registers a connectivity broadcast receiver when constructed
 * and caches the type read through NetworkUtils. isWifi and isConnected test only this cached
 * value. refreshNetworkType re-reads it, and unregister detaches the receiver.
 */
package com.ss.android.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ss.android.sdk.applog.utils.BaseNetworkUtils;

public class NetworkMonitor {

    final Context context;
    BroadcastReceiver receiver;
    boolean registered;

    BaseNetworkUtils.NetworkType networkType;

    public NetworkMonitor(Context context) {
        this.registered = false;
        // MOBILE serves as the value until the real type is read at the end of the constructor.
        this.networkType = BaseNetworkUtils.NetworkType.MOBILE;
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.receiver = new NetworkChangeReceiver(this);
        this.registered = true;
        try {
            // If registration throws, the error is swallowed and construction continues, so the
            // type is still read.
            this.context.registerReceiver(this.receiver, filter);
        } catch (Throwable e) {

        }
        this.networkType = NetworkUtils.getNetworkType(context);
    }

    public void refreshNetworkType() {
        this.networkType = NetworkUtils.getNetworkType(this.context);
    }

    public void unregister() {
        // The registered flag makes repeated calls unregister only once, and the receiver
        // reference is dropped afterwards.
        if (this.registered) {
            this.registered = false;
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    public BaseNetworkUtils.NetworkType getNetworkType() {
        return this.networkType;
    }

    public boolean isWifi() {
        return BaseNetworkUtils.NetworkType.WIFI == this.networkType;
    }

    /**
     * Any type other than NONE counts as connected, including the initial MOBILE value.
     */
    public boolean isConnected() {
        return BaseNetworkUtils.NetworkType.NONE != this.networkType;
    }
}
