/*
 * Keeps one coarse device location for the process and in the "ss_location" preferences. The
 * constructor reloads the last saved fix, so getAddress and getLocationTime have a value before
 * any new request. tryRefreshLocation asks the network provider for a single update on the main
 * looper. onLocation then reverse-geocodes it on a new thread, and save stores the address and
 * time together under this object's lock.
 */
package com.ss.android.sdk.location.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ss.android.common.util.LocationCompat;

import java.util.List;
import java.util.Locale;

/**
 * The device's coarse location for local news: a single network fix at most every ten minutes
 * (only with the location permission), turned into an address (city) and kept in preferences, so
 * feed and search requests can send it.
 */
public class LocationHelper {

    /**
     * Ten minutes in milliseconds (600000). It limits how often a fix is requested, not how old
     * the stored fix may be.
     */
    private static final long REFRESH_INTERVAL = 10 * 60 * 1000L;
    private static LocationHelper sInstance;

    private final Context context;
    private final SharedPreferences prefs;
    private Address address;
    private long locationTime;
    private long lastRequestTime;

    /**
     * Runs load() before any caller can reach the instance, so the saved fix is already in memory.
     */
    private LocationHelper(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("ss_location", Context.MODE_PRIVATE);
        load();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (sInstance == null) {
            // The singleton keeps the application context when there is one, rather than the
            // context the first caller passed.
            Context app = context.getApplicationContext();
            sInstance = new LocationHelper(app != null ? app : context);
        }
        return sInstance;
    }

    public synchronized Address getAddress() {
        return address;
    }

    /** When the address was fixed, in milliseconds; 0 when there is none. */
    public synchronized long getLocationTime() {
        return locationTime;
    }

    /** Asks for a new fix unless one was asked for within the last ten minutes. */
    public void tryRefreshLocation() {
        long now = System.currentTimeMillis();
        // lastRequestTime starts at 0, so the first call always gets past this check. With a
        // request at time t, a call at t + 5 minutes returns here and one at t + 10 minutes goes
        // on.
        if (now - lastRequestTime < REFRESH_INTERVAL) return;
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) return;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return;
        // Set only after the permission and provider checks pass, so a refused or disabled case
        // doesn't start the ten-minute wait.
        lastRequestTime = now;
        try {
            LocationCompat.requestSingleUpdate(lm, LocationManager.NETWORK_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Clears the throttle so the next call tries again at once instead of waiting ten
            // minutes.
            lastRequestTime = 0;
        }
    }

    private void onLocation(final Location location) {
        if (location == null) return;
        new Thread("LocationHelper") {
            @Override
            public void run() {
                // The fallback when geocoding fails or finds nothing: an address with no locality
                // that only gets the coordinates below.
                Address result = new Address(Locale.getDefault());
                try {
                    List<Address> list = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) result = list.get(0);
                } catch (Exception e) {
                }
                result.setLatitude(location.getLatitude());
                result.setLongitude(location.getLongitude());
                // The time saved is when geocoding finished, not the time of the fix itself.
                save(result, System.currentTimeMillis());
            }
        }.start();
    }

    /**
     * Synchronized with the getters so a reader never sees a new address with an old time. apply()
     * writes to disk asynchronously, and a null locality removes that key.
     */
    private synchronized void save(Address a, long time) {
        address = a;
        locationTime = time;
        prefs.edit()
                .putString("latitude", String.valueOf(a.getLatitude()))
                .putString("longitude", String.valueOf(a.getLongitude()))
                .putString("locality", a.getLocality())
                .putLong("time", time)
                .apply();
    }

    private synchronized void load() {
        locationTime = prefs.getLong("time", 0);
        // A time of 0 or less means no fix was ever saved, so address stays null.
        if (locationTime <= 0) return;
        // A missing or unreadable coordinate throws. The catch then resets locationTime to 0 and
        // address stays null, so the two always agree.
        try {
            Address a = new Address(Locale.getDefault());
            a.setLatitude(Double.parseDouble(prefs.getString("latitude", "")));
            a.setLongitude(Double.parseDouble(prefs.getString("longitude", "")));
            a.setLocality(prefs.getString("locality", null));
            address = a;
        } catch (Exception e) {
            locationTime = 0;
        }
    }
}
