package com.synera.cards.client.utils;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * Passes only the newest fix of each batch to locationManager.callbackListener; a batch with no location
 * sends nothing. The listener must be set before updates start.
 */
public final class LocationUpdateCallback extends LocationCallback {

    public final MyLocationManager locationManager;

    public LocationUpdateCallback(final MyLocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);

        Location loc = locationResult.getLastLocation();
        if(loc != null) {
            Log.d("MyLocationManager",
                    "Location update received: " + loc.getLatitude() + ", " + loc.getLongitude());
            locationManager.callbackListener.onLocationUpdate(loc.getLatitude(), loc.getLongitude());
        }
    }
}
