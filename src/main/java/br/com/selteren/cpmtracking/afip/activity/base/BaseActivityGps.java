package br.com.selteren.cpmtracking.afip.activity.base;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Base of the screens that record where the courier is: startLocation() asks for fused location
 * updates, and each fix lands in latitude/longitude before onLocationChanged is called, so a
 * subclass that overrides it without calling super still reads the new values.
 */
public class BaseActivityGps extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final long UPDATE_INTERVAL = 2000;

    protected String latitude = "";
    protected String longitude = "";

    private GoogleApiClient mGoogleApiClient;

    private final LocationListener locationListener = location -> {
        guardaPosicao(location);
        onLocationChanged(location);
    };

    /**
     * Connects to the location services, once, and asks for updates as soon as the connection is
     * made. Callers check the location permission first.
     */
    protected void startLocation() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        if (mGoogleApiClient.isConnected()) {
            requestLocationUpdates();
        } else {
            mGoogleApiClient.connect();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void requestLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(UPDATE_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, locationListener);
    }

    private void guardaPosicao(Location location) {
        latitude = location.getLatitude() + "";
        longitude = location.getLongitude() + "";
    }

    public void onLocationChanged(Location location) {
        guardaPosicao(location);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locationListener);
            mGoogleApiClient.disconnect();
        }
    }
}
