/*
 * Requests a single location update through an implementation chosen once at class load by API
 * level. From API 9 the call is forwarded to LocationManager.requestSingleUpdate with the given
 * provider, listener and looper. Below that the call does nothing, so the listener is never
 * called.
 */
package com.ss.android.common.util;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

/**
 * Compatibility wrapper for LocationManager.requestSingleUpdate.
 */
public class LocationCompat {

    static BaseLocationImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            impl = new GingerbreadLocationImpl();
        } else {
            impl = new BaseLocationImpl();
        }
    }

    public static void requestSingleUpdate(LocationManager locationManager, String provider, LocationListener listener, Looper looper) {
        impl.requestSingleUpdate(locationManager, provider, listener, looper);
    }

    static class BaseLocationImpl {
        /**
         * Does nothing below API 9: the caller gets no update and no error.
         */
        public void requestSingleUpdate(LocationManager locationManager, String provider, LocationListener listener, Looper looper) {}
    }

    static class GingerbreadLocationImpl extends BaseLocationImpl {
        @Override
        public void requestSingleUpdate(LocationManager locationManager, String provider, LocationListener listener, Looper looper) {
            locationManager.requestSingleUpdate(provider, listener, looper);
        }
    }


}
