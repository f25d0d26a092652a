/*
 * Lazily created singleton that listens to the network and GPS location providers and caches the
 * most recent latitude and longitude. The constructor checks permissions and registers for updates
 * from both providers. It then records which providers are enabled and seeds the coordinates from
 * a last-known fix. After that, onLocationChanged overwrites the coordinates with each new fix.
 * The provider callbacks keep the gps, network and available flags consistent, so available
 * follows whether at least one provider is enabled. Callers read the cached values through the
 * getters.
 */
package com.pribetra.util.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pribetra.util.Logger;

public class LocatorService implements LocationListener {

    private static final String TAG = Logger.getTag(LocatorService.class);

    private static LocatorService instance;

    private boolean gps = false;
    private boolean network = false;
    private boolean available = false;

    private double longitude;
    private double latitude;

    /**
     * Passed to requestLocationUpdates, so updates are at least 100 ms apart and need at least 1
     * metre of movement.
     */
    private static final long MIN_TIME_UPDATES = 100;
    private static final float MIN_DISTANCE_UPDATES = 1F;


    private LocatorService(Context context) {

        // On Android 6.0 and later, if neither fine nor coarse location permission is granted,
        // nothing is registered and the coordinates stay 0. getInstance still caches this
        // instance, so it remains unavailable even if permission is granted later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            available = false;
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Without a location service no listener is registered and available stays false.
        if (locationManager == null)
            return;

        Location location = null;

        // Each provider is registered in its own try block, so a failure for one still lets the
        // other be registered.
        try {
            locationManager
                    .requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_UPDATES,
                            MIN_DISTANCE_UPDATES, this);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        try {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MIN_TIME_UPDATES,
                    MIN_DISTANCE_UPDATES, this);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }


        network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gps && !network) {
            available = false;
            return;
        } else {
            available = true;
        }


        if (network)
        {
            if (locationManager != null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }

        // This runs after the network lookup, so when both providers are enabled the GPS
        // last-known location replaces the network one.
        if (gps)
        {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (location == null) {
           latitude = 0;
           longitude = 0;
        } else {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

    }

    /**
     * The first caller's context builds the instance; contexts passed in later calls are ignored.
     */
    public static LocatorService getInstance(Context context) {
        if (LocatorService.instance == null) {
            instance = new LocatorService(context);
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Fixes from either provider overwrite the same fields, so the newest fix wins whatever its
     * source.
     */
    @Override
    public void onLocationChanged(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            gps = true;
        }
        if (provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {
            network = true;
        }

        if (gps || network) {
            available = true;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            gps = false;
        }
        if (provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {
            network = false;
        }

        if (!gps && !network) {
            available = false;
        }

    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isAvailable() {
        return available;
    }
}
