/*
 * Screen that ties the start and end of a workday to the location updates service. onStart binds
 * LocationUpdatesService, shows the start or the end button depending on whether updates are
 * requested, and onConfigGps decides from "origem" whether to move on to IndexApps. Starting
 * reuses or creates an open RotinaTrabalho (situacao 1, operation "i"), requests updates and opens
 * IndexApps; ending stops updates, closes the open record with situacao 10, inserts an "f" record
 * and closes every screen of the task. Records with situacao 1 are treated as the open routine.
 * The broadcast receiver only logs the locations the service sends.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.bean.RotinaTrabalho;
import br.com.selteren.cpmtracking.afip.model.RotinaTrabalhoModel;
import br.com.selteren.cpmtracking.afip.utils.GpsUtils;
import br.com.selteren.cpmtracking.afip.utils.LocationUpdatesService;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RotinaTrabalhoActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Log tag shared by this activity and its receiver.
     */
    private static final String TAG = "_MPS_GPS";

    // Used in checking for runtime permissions.
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;


    // The BroadcastReceiver used to listen from broadcasts from the service.
    private MyReceiver myReceiver;

    // A reference to the service used to get location updates.
    private LocationUpdatesService mService = null;

    // Tracks the bound state of the service.
    private boolean mBound = false;
    // An open routine whose updates stopped: they resume once the service is connected.
    private boolean retomar = false;
    /**
     * Found again in each onStart, where their click listeners are set.
     */
    private Button btnInicioTrabalho;
    /**
     * Intent extra "origem": 1 comes from Login, 2 keeps this screen open, and any other value,
     * including the default 0, moves on to IndexApps.
     */
    private int origem;
    private Button btnFimTrabalho;

    // Monitors the state of the connection to the service.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because the service hands back its LocalBinder to a client in the
            // same process.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            // mService is usable only from here on; it is null between bindService and this
            // callback.
            mBound = true;
            // Resumes the updates (asking for the permission if it is missing) and goes on.
            if (retomar) onBtnInicioTrabalho();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Both are reset so onStop does not try to unbind a lost connection.
            mService = null;
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rotina_trabalho_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Configuração do GPS");
        setSupportActionBar(toolbar);

        // Created once; it is registered in onResume and unregistered in onPause.
        myReceiver = new MyReceiver();

        // A missing extra gives 0.
        origem = getIntent().getIntExtra("origem",0);

        // Verifica se o serviço está em execução
        if (GpsUtils.requestingLocationUpdates(getApplicationContext()) && !checkPermissions()) {
            // Updates reported as requested while fine location is not granted: the permission is
            // asked for again at once.
            requestPermissions();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered here and removed in onStop, so the pair follows the visible lifetime.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .registerOnSharedPreferenceChangeListener(this);

        btnInicioTrabalho = findViewById(R.id.btnInicioTrabalho);
        btnFimTrabalho = findViewById(R.id.btnFimTrabalho);

        btnInicioTrabalho.setOnClickListener((View view) -> onBtnInicioTrabalho() );
        btnFimTrabalho.setOnClickListener((View view) -> onBtnFimTrabalho() );

        // The buttons are set up before onConfigGps, which may leave the screen; verificaPosicoes
        // runs after both.
        verificaRotinaTrabalho();
        onConfigGps();
        Utilidades.verificaPosicoes(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts with LocationUpdatesService.ACTION_BROADCAST reach myReceiver, and only
        // while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                new IntentFilter(LocationUpdatesService.ACTION_BROADCAST));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Unbind only when bound; unbinding a service that is not bound throws.
        if (mBound) {
            unbindService(mServiceConnection);
            // Cleared so a later onStop does not unbind twice.
            mBound = false;
        }
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    private void onBtnInicioTrabalho(){
        // Without permission only the request is made; onRequestPermissionsResult then asks the
        // service for updates.
        if (!checkPermissions()) {
            requestPermissions();
        } else {

            // An open record (situacao 1) is reused, so after a resume that inserted an "r" record
            // no extra "i" record is added.
            RotinaTrabalho rotinaTrabalho = RotinaTrabalhoModel.getRotinaBySituacao(getApplicationContext(),1);
            if(rotinaTrabalho == null){
                // The pattern gives 14 digits with no separators: day, month, four-digit year,
                // then hour (0-23), minutes and seconds.
                SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
                String dtTrabalho = dateFormat.format(new Date());
                rotinaTrabalho = new RotinaTrabalho();
                rotinaTrabalho.setDtTrabalho(dtTrabalho);
                rotinaTrabalho.setOperacao("i");
                rotinaTrabalho.setSituacao(1);
                RotinaTrabalhoModel.inserir(getApplicationContext(),rotinaTrabalho);
            }

            // Also reached from onServiceConnected when retomar is set, which is the point at
            // which mService is known to be set.
            mService.requestLocationUpdates();
            startActivity(new Intent(getApplicationContext(),IndexApps.class));
            // Finishing keeps the back button from returning to this screen.
            finish();
        }
    }

    private void onBtnFimTrabalho(){

        // Updates stop first; then the open record is set to 10 and a closing "f" record is
        // inserted already at 10.
        mService.removeLocationUpdates();


        RotinaTrabalho rotinaTrabalho = RotinaTrabalhoModel.getRotinaBySituacao(getApplicationContext(),1);
        rotinaTrabalho.setSituacao(10);
        RotinaTrabalhoModel.atualizar(getApplicationContext(),rotinaTrabalho);

        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        String dtTrabalho = dateFormat.format(new Date());
        rotinaTrabalho = new RotinaTrabalho();
        rotinaTrabalho.setDtTrabalho(dtTrabalho);
        rotinaTrabalho.setOperacao("f");
        rotinaTrabalho.setSituacao(10);
        RotinaTrabalhoModel.inserir(getApplicationContext(),rotinaTrabalho);
        // Runs after both writes to the routine table.
        Utilidades.verificaRotinaTrabalho(getApplicationContext());

        // finishAffinity closes this activity and those below it in the task.
        finishAffinity();

    }

    private void onConfigGps() {
        // mBound takes bindService's result, so onStop unbinds only if binding was accepted; the
        // connection itself arrives later in onServiceConnected.
        mBound = bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        // From Login: with an open "i" or "r" record but updates not requested, the record is
        // closed at 10, a new open "r" record is inserted and retomar is set. Example: open "i",
        // updates off, so the record goes to 10, "r"/1 is inserted, the screen stays, and
        // onServiceConnected later finds "r", requests updates and opens IndexApps. With updates
        // on, it goes straight to IndexApps; with no open record, it stays here.
        if (origem == 1) {
            RotinaTrabalho rotinaTrabalho = RotinaTrabalhoModel.getRotinaBySituacao(getApplicationContext(), 1);
            if (rotinaTrabalho != null) {
                if (rotinaTrabalho.getOperacao().equals("i") || rotinaTrabalho.getOperacao().equals("r")) {
                    if (!GpsUtils.requestingLocationUpdates(this)) {
                        rotinaTrabalho.setSituacao(10);
                        RotinaTrabalhoModel.atualizar(getApplicationContext(), rotinaTrabalho);

                        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
                        String dtTrabalho = dateFormat.format(new Date());
                        rotinaTrabalho = new RotinaTrabalho();
                        rotinaTrabalho.setDtTrabalho(dtTrabalho);
                        rotinaTrabalho.setOperacao("r");
                        rotinaTrabalho.setSituacao(1);
                        RotinaTrabalhoModel.inserir(getApplicationContext(), rotinaTrabalho);
                        // After a restart, updates resume once the service is connected, which
                        // then goes on to IndexApps (see onServiceConnected).
                        retomar = true;
                    }
                }

                Utilidades.verificaRotinaTrabalho(getApplicationContext());
                // Leaving now would skip the resume that onServiceConnected performs.
                if (retomar) return;
                startActivity(new Intent(this, IndexApps.class));
                finish();
            }
        } else if (origem != 2) {
            Utilidades.verificaRotinaTrabalho(this);
            startActivity(new Intent(this, IndexApps.class));
            finish();
        }
    }

    public void verificaRotinaTrabalho() {
        // Exactly one of the two buttons is visible: start when updates are not requested, end
        // when they are.
        if (!GpsUtils.requestingLocationUpdates(RotinaTrabalhoActivity.this)) {
            btnInicioTrabalho.setVisibility(View.VISIBLE);
            btnFimTrabalho.setVisibility(View.GONE);
        } else {
            btnInicioTrabalho.setVisibility(View.GONE);
            btnFimTrabalho.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only logs; no preference change alters this screen.
        Log.d(TAG, "onSharedPreferenceChanged: Foi visualizado uma alteração no Shared");
    }

    /**
    *    Retorna se a permissão foi concedida
    **/
    private boolean checkPermissions() {
        // Only ACCESS_FINE_LOCATION is checked; other location permissions are not considered.
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
    *    Módulo para solicitar permissão em um recurso.
    **/
    private void requestPermissions() {

        // Android returns true when the user denied the permission before without choosing not to
        // be asked again; the snackbar then explains before the request.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Proporciona uma justificativa adicional e suporta com um snackbar
        if (shouldProvideRationale) {
            Log.i(TAG, "Exibindo justificativa de permissão para fornecer contexto adicional.");
            Snackbar.make(
                    findViewById(R.id.inicio_trabalho),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, (view)->{
                        // Solicita permissão
                        ActivityCompat.requestPermissions(RotinaTrabalhoActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_PERMISSIONS_REQUEST_CODE);
                    })
                    .show();
        } else {
            Log.i(TAG, "Solicitando permissão");
            // Solicita permissão.
            ActivityCompat.requestPermissions(RotinaTrabalhoActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
    *   Método usado para obter a resposta a permissão solicitada, ou pelos diálogos,
    *   ou o procesamento proporcionado pelo usuário.
    **/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Results for any other request code are ignored.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // Se a solicitação for cancelada, a matriz do resultado será vazia
            if (grantResults.length <= 0) {
                // An empty result array means the request was interrupted, so nothing is started.
                Log.i(TAG, "A interação do usuário foi cancelada.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Se a permissão foi concedida, proporciona a função de atualização de localização via serviço.
                mService.requestLocationUpdates();
            } else {
                // Permissão negada. Notifica o usuário via snackbar.
                Snackbar.make(
                        findViewById(R.id.inicio_trabalho),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, (View view) -> {
                            // Cria uma intenção para navegar até a página de configuração do aplicativo.
                            Intent intent = new Intent();
                            // Opens this app's details page in the system settings, where the
                            // permission can be granted by hand.
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", "br.com.selteren.cpmtracking.afip", null);
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        })
                        .show();
            }
        }
    }

    /**
    *   Processará as informações encaminhadas pelo serviço de ubicação.
    **/
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the location put under EXTRA_LOCATION; a broadcast without it is ignored, and
            // a present one is only logged as latitude,longitude.
            Location location = intent.getParcelableExtra(LocationUpdatesService.EXTRA_LOCATION);
            if (location != null) {
                Log.d(TAG, "onReceive: "+location.getLatitude()+","+location.getLongitude());
            }
        }
    }

}
