/*
 * Closes an open standalone movement. It reads the movement's data from shared preferences and
 * takes a final odometer reading, which it checks against the starting reading and two limits. It
 * then clears the movement keys, gathers location fixes for a few seconds, and saves a closing
 * PontoAvulso record. The GoogleApiClient connects in onStart, and onConnected builds
 * mLocationRequest, which startLocationUpdates later uses. onLocationChanged writes the end
 * coordinates into the shared pontoAvulso. FinalizaTask later reads those coordinates on the timer
 * thread, falls back to the cached position if none arrived, saves the record and closes the
 * screen.
 */
package br.com.selteren.cpmtracking.afip.avulso;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.dialog.ConfirmaOdometroFimAvulsoDialogFragment;
import br.com.selteren.cpmtracking.afip.avulso.dialog.FimAvulsoDialogFragment;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoHistoricoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FimAvulso extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;
    /**
     * One record filled in stages: finalizaAvulso sets its fields, each location fix overwrites
     * the end coordinates, and FinalizaTask saves it from the timer's thread.
     */
    private PontoAvulso pontoAvulso = new PontoAvulso();
    private TextView textNomeRota;
    private TextView textNomeMotorista;
    private TextView textOdometroInicio;
    private EditText editOdometro;
    private Button btnEnviar;
    /**
     * Kept as text from preferences and parsed with Integer.parseInt in confirmaFim, so it must
     * hold a plain integer there.
     */
    private String odometroInicial;
    private String odometroFinal;
    private String idEmpresa;
    private String nomeEntregador;
    private int idCel;
    private int idBase;
    private int idMovAvulso;
    private String dtExecucao;
    /**
     * The odometer difference is tested against these two preference values: above kmLimite it is
     * rejected, and above mtsTotal it needs confirmation.
     */
    private int mtsTotal;
    private int kmLimite;
    private String latitude;
    private String longitude;
    /**
     * Last known position and its timestamp from preferences, used only when no fix arrives before
     * FinalizaTask runs.
     */
    private String latitudeCache, longitudeCache, dtPosicaoCache;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private SharedPreferences settings;
    /**
     * Both intervals are in milliseconds, so fixes are asked for about every two seconds.
     */
    private static final long FASTEST_INTERVAL = 2000;
    private static final long UPDATE_INTERVAL = 2000;
    /**
     * Never set false, so onConnected always builds the location request.
     */
    private Boolean mRequestingLocationUpdates = true;
    /**
     * Created anew on each startLocationUpdates call and cancelled by its own task.
     */
    private Timer timer;
    private String numCel;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fim_avulso);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("Finalizar serviço Avulso");
        setSupportActionBar(toolbar);

        // Built here but only connected in onStart; the location request does not exist until
        // onConnected runs.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);

        numCel = settings.getString("numCel", "");
        idEmpresa = settings.getString("idEmpresa", "");
        nomeEntregador = settings.getString("nomeEntregador", "");
        idCel = settings.getInt("idCel", 0);
        idBase = settings.getInt("idBase", 0);
        latitudeCache = settings.getString("latitudeCache", "");
        longitudeCache = settings.getString("longitudeCache", "");
        dtPosicaoCache = settings.getString("dtPosicaoCache", "");

        // Movement state written elsewhere; finalizaAvulso resets these same keys, so after
        // finishing, idMovAvulso reads back as 0.
        idMovAvulso = settings.getInt("idMovAvulso", 0);
        dtExecucao = settings.getString("dtExecucao", "");
        odometroInicial = settings.getString("odometroInicial", "");
        mtsTotal = settings.getInt("mtsTotal", 0);
        kmLimite = settings.getInt("kmLimite", 0);

        textNomeRota = findViewById(R.id.textNomeRota);
        textNomeMotorista = findViewById(R.id.textNomeMotorista);
        textOdometroInicio = findViewById(R.id.textOdometroInicio);
        editOdometro = findViewById(R.id.editOdometro);
        btnEnviar = findViewById(R.id.btnEnviar);

        textNomeRota.setText(idMovAvulso + " - " + dtExecucao);
        textNomeMotorista.setText(nomeEntregador);
        textOdometroInicio.setText("Odômetro Inicial: " + odometroInicial);

        // verificação se o usuário digita um 0 a esquerda, se for o caso remove no evento
        editOdometro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a lone "0" is cleared, so the field cannot start with a zero when typed
                // digit by digit; "10" has length 2 and stays.
                if (s.toString().length() == 1 && s.toString().startsWith("0")) {
                    s.clear();
                }
            }
        });

        btnEnviar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The same "id - date" label shown in the toolbar area is passed to the
                // confirmation dialog.
                bundle.putSerializable("mov", idMovAvulso + " - " + dtExecucao);

                FimAvulsoDialogFragment fimAvulsoDialogFragment = new FimAvulsoDialogFragment();
                fimAvulsoDialogFragment.setArguments(bundle);
                fimAvulsoDialogFragment.show(FimAvulso.this.getSupportFragmentManager(), "Fim Rota");
            }
        });

    }

    /**
     * Validates the typed final reading and picks one outcome: an error on the field, a message
     * about the limit, a confirmation dialog, or finalizaAvulso directly.
     */
    public void confirmaFim() {

        odometroFinal = editOdometro.getText().toString();

        // Status codes: 0 invalid input, 1 accepted, 2 accepted but needs confirmation, -1 over
        // the km limit.
        int status = 0;
        // VALIDAÇÃO
        if (odometroFinal.equals("")) {
            status = 0;
            editOdometro.setError("Campo obrigatório");
        } else if (Integer.parseInt(odometroFinal) >= Integer.parseInt(odometroInicial) + 1) {
            int odometroDiferenca = Integer.parseInt(odometroFinal) - Integer.parseInt(odometroInicial);

            Log.d("mtsTotal", mtsTotal + "");
            Log.d("kmLimite", kmLimite + "");

            Log.d("odometroInicial", odometroInicial + "");
            Log.d("odometroFinal", odometroFinal + "");
            Log.d("odometroDiferenca", odometroDiferenca + "");

            // kmLimite is checked before mtsTotal. Example with initial 1000, kmLimite 100 and
            // mtsTotal 80: final 1150 gives 150, which is rejected; 1090 gives 90, which needs
            // confirmation; 1050 gives 50, which finishes at once.
            if (odometroDiferenca > kmLimite) {
                status = -1;
            } else if (odometroDiferenca > mtsTotal) {
                status = 2;
            } else {
                status = 1;
            }
        } else
        {
            status = 0;
            editOdometro.setError("Odometro final não pode ser menor que odometro inicial");
        }

        // Status 0 needs nothing more here, because the field error was already set during
        // validation.
        if (status == 1) {
            finalizaAvulso();
        } else if (status == 2) {
            ConfirmaOdometroFimAvulsoDialogFragment dialogConfirmaOdometro = new ConfirmaOdometroFimAvulsoDialogFragment();
            dialogConfirmaOdometro.show(getSupportFragmentManager(), "Confirmar Finalização");
        } else if(status == -1) {
            Toast.makeText(FimAvulso.this, "Odometro exede o limite de " + kmLimite + " km's", Toast.LENGTH_SHORT).show();
            editOdometro.setError("Odometro exede o limite de " + kmLimite + "km's");
        }
    }

    /**
     * Fills the closing record and clears the movement's preference keys. It then starts location
     * collection, and the timed task saves the record.
     */
    public void finalizaAvulso() {

        // Timestamp with no separators, day-month-year then hours-minutes-seconds, each in two
        // digits except a four-digit year.
        String dtHrChegada = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());

        pontoAvulso.setIdSol(-1);
        pontoAvulso.setAtividade("Finalização de movimentação");
        pontoAvulso.setIdMov(idMovAvulso);
        // Reads the field again rather than using odometroFinal, so the value is whatever the
        // field holds at this moment.
        pontoAvulso.setOdometroFinal(editOdometro.getText().toString());
        pontoAvulso.setSituacao(3);
        pontoAvulso.setHorarioFim(dtHrChegada);
        pontoAvulso.setDtPosicaoCacheInicio("");
        // Blanked here; FinalizaTask sets the end cache timestamp only when it falls back to the
        // cached position.
        pontoAvulso.setDtPosicaoCacheFim("");

        // LIMPAR DADOS NA PREFERENCES
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
        editor.putInt("idMov", 0);
        editor.putInt("idMovAvulso", 0);
        editor.putInt("totSol", 0);
        editor.putString("dtExecucao", "");
        editor.putInt("idRota", 0);
        editor.putInt("idRotaPonto", 0);
        editor.putInt("tipoOperacao", 0);
        editor.putInt("mtsTotal", 0);
        editor.putInt("caixa", 0);
        editor.putString("rota", "");
        editor.putInt("qtdeRealizados", 0);
        editor.putInt("qtdeOcorrencias", 0);
        editor.putInt("qtdeTotal", 0);
        editor.putInt("ordemExecucao", 0);
        editor.putInt("solQuebra", 0);

        // Saving the record depends on this call reaching the timer branch; without location
        // permission it only asks for permission, and the keys are kept, so the movement stays
        // open until the user finishes again.
        if (startLocationUpdates()) {
            // commit writes synchronously, so the reset is on disk before FinalizaTask runs.
            editor.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting triggers onConnected, which creates mLocationRequest.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting on stop pairs with the connect in onStart.
        mGoogleApiClient.disconnect();
        Log.d("mGoogleApiClient", "desconectou");
    }

    /**
     * High-accuracy request every two seconds; startLocationUpdates passes this object on, so it
     * must have run first via onConnected.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Returns whether finishing goes on, that is, whether location permission was granted.
     */
    protected boolean startLocationUpdates() {

        // sem nenhuma permissão de localização, solicita e não inicia a finalização
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back in onRequestPermissionsResult, which only shows a message, so
            // the user has to trigger finishing again.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
            return false;
        } else {
            // Indeterminate and not cancelable, so the screen is blocked until FinalizaTask
            // dismisses it.
            dialog = ProgressDialog.show(FimAvulso.this, "Aguarde",
                    "Sincronizando dados.", true, false);

            // Fixes are delivered to onLocationChanged on this activity; without a connected
            // client FinalizaTask falls back to the cached position.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);
            }

            timer = new Timer();
            // Runs once after 6000 ms; that is the whole window for fixes to arrive, and the last
            // fix received before then is the one saved.
            timer.schedule(new FimAvulso.FinalizaTask(), 6000);
            return true;
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Builds the request object only; updates start later in startLocationUpdates.
        if (mRequestingLocationUpdates) {
            createLocationRequest();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // These fields are only logged; the saved coordinates are the ones set on pontoAvulso
        // below.
        latitude = location.getLatitude() + "";
        longitude = location.getLongitude() + "";
        Log.d("latitude", latitude);
        Log.d("longitude", longitude);

        // Each new fix replaces the previous end coordinates.
        pontoAvulso.setLatitudeFim(location.getLatitude() + "");
        pontoAvulso.setLongitudeFim(location.getLongitude() + "");

        if (pontoAvulso.getLatitudeFim().equals("") || pontoAvulso.getLongitudeFim().equals("") || pontoAvulso.getLatitudeFim() == null || pontoAvulso.getLongitudeFim() == null) {
            pontoAvulso.setLatitudeFim("");
            pontoAvulso.setLongitudeFim("");
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs the failure; nothing here retries the connection.
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request code is handled; other codes are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permissão de localização definida com sucesso. Inicie a rota novamente.",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permissão de localização negada. O aplicativo não funcionará corretamente",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread, after finalizaAvulso and the location window.
     */
    class FinalizaTask extends TimerTask {

        public void run() {

            // Cancelling ends the timer's thread; the task is scheduled only once anyway.
            timer.cancel();

            // If no usable end position was stored, the cached position from onCreate is used, and
            // its timestamp is recorded with it.
            if (pontoAvulso.getLatitudeFim().equals("") || pontoAvulso.getLongitudeFim().equals("") || pontoAvulso.getLatitudeFim() == null || pontoAvulso.getLongitudeFim() == null) {
                pontoAvulso.setLatitudeFim(latitudeCache);
                pontoAvulso.setLongitudeFim(longitudeCache);
                pontoAvulso.setDtPosicaoCacheFim(dtPosicaoCache);
            }

            // The closing record is saved before all history rows are deleted.
            PontoAvulsoModel.inserir(FimAvulso.this, pontoAvulso);
            PontoAvulsoHistoricoModel.deletarTodos(FimAvulso.this);

            // The three Utilidades checks run with the application context, after the closing
            // record has been saved.
            Utilidades.verificaPontosAvulso(getApplicationContext());
            Utilidades.verificaAssinaturasAvulso(getApplicationContext());
            Utilidades.verificaFotosPontosAvulso(getApplicationContext());

            // Closes the blocking dialog opened in startLocationUpdates, then ends the activity.
            dialog.dismiss();
            finish();
        }
    }

}
