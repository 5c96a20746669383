/*
 * Runs as a bound and a started service at once: binding gives RotinaTrabalhoActivity the
 * instance, and requestLocationUpdates starts the service so it outlives the binding. The
 * preference flag from GpsUtils gates the work; it is set before connecting, checked in
 * onConnected, and cleared when updates stop or permission is missing. One GoogleApiClient per
 * instance delivers fixes to onLocationChanged, which stores, caches and broadcasts each one.
 */
package br.com.selteren.cpmtracking.afip.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Posicao;
import br.com.selteren.cpmtracking.afip.model.PosicaoModel;
import br.com.selteren.cpmtracking.afip.receiver.PosicaoReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tracks the courier during the work shift. RotinaTrabalhoActivity binds it and starts or stops the
 * updates; once started, the service keeps itself running in the foreground. Each fix is stored as
 * a position for PosicaoJobService (gpsMulti), kept as the cached position that the finishing
 * screens fall back on, and broadcast to whoever listens.
 */
public class LocationUpdatesService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Action and extra of the local broadcast sent for each fix; listeners must register for this
     * exact action.
     */
    public static final String ACTION_BROADCAST = "com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast";
    public static final String EXTRA_LOCATION = "com.google.android.gms.location.sample.locationupdatesforegroundservice.location";

    private static final String CHANNEL_ID = "rastreamento";
    /**
     * A fixed id, so the same ongoing notification is reused each time the service enters the
     * foreground.
     */
    private static final int NOTIFICATION_ID = 12345678;

    private final IBinder mBinder = new LocalBinder();
    private GoogleApiClient mGoogleApiClient;

    /**
     * Works only for clients in the same process, since it hands out the service object itself.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service it is not restarted; tracking resumes only when
        // requestLocationUpdates runs again.
        return START_NOT_STICKY;
    }

    public void requestLocationUpdates() {
        // The flag is set before connecting because onConnected ignores the connection unless it
        // is true.
        GpsUtils.setRequestingLocationUpdates(this, true);
        // The service is started as well as bound, so unbinding the activity does not destroy it;
        // stopSelf in removeLocationUpdates ends it.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        startForeground(NOTIFICATION_ID, notificacao());
        // The shift is on: the data alarm backs up every upload job, the position alarm the GPS.
        Utilidades.setAlarmeDados(getApplicationContext());
        Utilidades.setAlarme(getApplicationContext(), 10, "ALARME_POSICAO", PosicaoReceiver.class, 1);

        // The client is built once and reused, so repeated calls keep a single client.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        // An already connected client would not call onConnected again, so it is called directly
        // to request the updates.
        if (mGoogleApiClient.isConnected()) {
            onConnected(null);
        } else {
            mGoogleApiClient.connect();
        }
    }

    public void removeLocationUpdates() {
        // Updates are removed only from a connected client. The flag is cleared either way, so a
        // connection that completes later requests nothing.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        GpsUtils.setRequestingLocationUpdates(this, false);
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (!GpsUtils.requestingLocationUpdates(this)) {
            return;
        }
        // tempoRastreio, saved at activation, is the tracking interval in minutes.
        SharedPreferences settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        // A tempoRastreio of "3" gives 3 × 60000 = 180000 ms between fixes and 90000 ms as the
        // fastest. A value that is not a number throws NumberFormatException.
        long intervalo = 60000L * Long.parseLong(settings.getString("tempoRastreio", "3"));
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(intervalo);
        locationRequest.setFastestInterval(intervalo / 2);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        } catch (SecurityException e) {
            // Without location permission the request throws. Clearing the flag stops later
            // connections from trying again.
            Log.e("LocationUpdatesService", "Sem permissão de localização", e);
            GpsUtils.setRequestingLocationUpdates(this, false);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }

    @Override
    public void onLocationChanged(Location location) {
        SharedUtils sp = new SharedUtils(this);
        Date agora = new Date();

        Posicao posicao = new Posicao();
        posicao.setLatitude(location.getLatitude() + "");
        posicao.setLongitude(location.getLongitude() + "");
        posicao.setProvider(location.getProvider());
        // Stored so that it sorts as text in time order (PosicaoModel.listaPosicao).
        posicao.setDtCadastro(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(agora));
        // The route movement wins; the standalone one is used only when the route id is 0, and 0
        // is stored when neither is set.
        posicao.setIdMov(sp.getIdMov() != 0 ? sp.getIdMov() : sp.getIdMovAvulso());
        PosicaoModel.inserePosicao(this, posicao);

        // Each fix overwrites the cache. Its time uses ddMMyyyyHHmmss, unlike the stored position.
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
        editor.putString("latitudeCache", posicao.getLatitude());
        editor.putString("longitudeCache", posicao.getLongitude());
        editor.putString("dtPosicaoCache", new SimpleDateFormat("ddMMyyyyHHmmss").format(agora));
        editor.apply();

        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent(ACTION_BROADCAST).putExtra(EXTRA_LOCATION, location));
    }

    private android.app.Notification notificacao() {
        // Channels exist from Android 8. Creating one that already exists with the same id changes
        // nothing, so doing it on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Rastreamento", NotificationManager.IMPORTANCE_LOW));
        }
        // setOngoing keeps the user from swiping the notification away while the shift runs.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Cpmtracking")
                .setContentText("Jornada de trabalho em andamento.")
                .setOngoing(true)
                .build();
    }
}
