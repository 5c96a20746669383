/*
 * Stand-in for Google Play services location (part 2 of 2): a Robolectric shadow of the
 * FusedLocationApi implementation of play-services-location 17.0.0 (obfuscated class zzq). The
 * fused location is the device's: a listener gets the last location that Robolectric's
 * LocationManager holds at once, and every location simulated on the GPS provider after that
 * (shadowOf(locationManager).simulateLocation(...)). As on a device, a request on a client that is
 * not connected is refused with an IllegalStateException. Registered for every run in
 * src/test/resources/robolectric.properties (README).
 */
package stubs.gms;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

@Implements(className = "com.google.android.gms.internal.location.zzq")
public class ShadowFusedLocationApi {

    private static final Map<LocationListener, android.location.LocationListener> ENCAMINHADORES = new HashMap<>();

    @Implementation
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        LocationManager manager = locationManager();
        android.location.LocationListener encaminhador = listener::onLocationChanged;
        ENCAMINHADORES.put(listener, encaminhador);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, encaminhador, Looper.getMainLooper());
        Location ultima = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (ultima != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(ultima));
        }
        return null;
    }

    @Implementation
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener encaminhador = ENCAMINHADORES.remove(listener);
        if (encaminhador != null) {
            locationManager().removeUpdates(encaminhador);
        }
        return null;
    }

    @Resetter
    public static void reset() {
        ENCAMINHADORES.clear();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
