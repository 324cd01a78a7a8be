/*
 * Turns the result of a single location request into MyLocationManager callback calls. For each
 * outcome the manager's listener gets exactly one call. A Location gives onLocationUpdate with
 * latitude and longitude, while a null Location or a failure gives onLocationUnavailable.
 */
package app.ui;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.synera.cards.client.utils.MyLocationManager;

public final class LocationResultListener implements OnSuccessListener, OnFailureListener {
    public final MyLocationManager locationManager;

    public LocationResultListener(MyLocationManager myLocationManager) {
        this.locationManager = myLocationManager;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        MyLocationManager myLocationManager = this.locationManager;
        // getClass() throws NullPointerException if locationManager is null.
        myLocationManager.getClass();
        Log.e("MyLocationManager", "Error getting current location", exc);
        // The exception is only logged; the listener learns nothing of the cause.
        myLocationManager.callbackListener.onLocationUnavailable();
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        Location location = (Location) obj;
        MyLocationManager myLocationManager = this.locationManager;
        MyLocationManager.LocationCallbackListener locationCallbackListener = myLocationManager.callbackListener;
        // A successful task can still return null, which is treated like a failure apart from the
        // warning log.
        if (location != null) {
            Log.d("MyLocationManager", "Single location received: " + location.getLatitude() + ", " + location.getLongitude());
            locationCallbackListener.onLocationUpdate(location.getLatitude(), location.getLongitude());
            return;
        }
        Log.w("MyLocationManager", "getCurrentLocation returned null.");
        locationCallbackListener.onLocationUnavailable();
    }
}
