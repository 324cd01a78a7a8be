/*
 * Gets one fused-location fix for callbackListener, but first checks location permission and then
 * whether location is turned on. Each failed check calls onLocationUnavailable at once and returns
 * without asking the provider. When both checks pass, the fix request's success and failure both
 * go to one LocationResultListener built with this manager.
 */
package com.synera.cards.client.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.synera.cards.client.R;

import app.ui.LocationResultListener;
import co.solvilix.android.ui.g;

/**
 * Fused-location helper of the map: reports one current fix to callbackListener.
 */
public class MyLocationManager {
    public final Context context;
    public final LocationCallbackListener callbackListener;

    /**
     * Receives the outcome of getSingleCurrentLocation; onLocationUnavailable can arrive
     * synchronously, inside that call, before it returns.
     */
    public interface LocationCallbackListener {
        void onLocationUpdate(double latitude, double longitude);

        void onLocationUnavailable();
    }

    /**
     * Keeps the Activity itself rather than its application context, because the AlertDialog built
     * below must be shown from an Activity.
     */
    public MyLocationManager(Activity activity, LocationCallbackListener callbackListener) {
        this.context = activity;
        this.callbackListener = callbackListener;
    }

    /**
     * Without location permission nothing is asked (the map screen requests it). With location
     * turned off, a dialog offers the location settings.
     */
    public void getSingleCurrentLocation() {
        // Either fine or coarse permission is enough; the method stops here only when both are
        // missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callbackListener.onLocationUnavailable();
            return;
        }
        // The dialog is shown and the listener is told the location is unavailable in the same
        // step, without waiting for the user to pick a button.
        if (!LocationManagerCompat.isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))) {
            new AlertDialog.Builder(context).setMessage(R.string.location_off)
                    .setPositiveButton(R.string.ok, new g(this, 4))
                    .setNegativeButton(R.string.cancel, null).show();
            callbackListener.onLocationUnavailable();
            return;
        }
        // No cancellation token is given, so this request cannot be cancelled once started.
        LocationResultListener listener = new LocationResultListener(this);
        LocationServices.getFusedLocationProviderClient(context)
                .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener(listener)
                .addOnFailureListener(listener);
    }
}
