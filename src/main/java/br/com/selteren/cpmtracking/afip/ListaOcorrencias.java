/*
 * Lets the user pick an occurrence for a point (Ponto) passed in by the launching intent and
 * records it. When the screen was opened with origem 1, it also closes the point with a final
 * position. Shared preferences supply the phone number, a cached position and running counters,
 * and the list is rebuilt from OcorrenciaModel on every resume. Tapping a row stores the selection
 * and shows ConfirmaOcorrenciaFragment. confirmaOcorrencia, given an odometer reading, then
 * applies that selection. The Google API client connects in onStart and builds the location
 * request once connected, and a six-second timer lets location fixes fill the end coordinates
 * before FinalizaTask saves and closes the screen.
 */
package br.com.selteren.cpmtracking.afip;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.adapter.OcorrenciaAdapter;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.dialog.ConfirmaOcorrenciaFimRotaDialog;
import br.com.selteren.cpmtracking.afip.dialog.ConfirmaOcorrenciaFragment;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListaOcorrencias extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Replaced wholesale by carregaLista; list view positions index into it, so it must remain the
     * same list the adapter was built from.
     */
    private List<Ocorrencia> ocorrencias = new ArrayList<>();
    /**
     * Set only by a row tap (and kept across recreation) and read by confirmaOcorrencia, so it
     * stays null until the user taps a row.
     */
    private Ocorrencia ocorrenciaSelecionada;
    private ListView lv;

    private SharedPreferences settings;

    /**
     * The cached position and its timestamp come from preferences and serve as the fallback when
     * the point has no start or end coordinates.
     */
    private String idEmpresa, numCel, latitudeCache, longitudeCache, dtPosicaoCache;

    private Ponto ponto;

    /**
     * Running counters, written back to preferences each time a point is finished from this
     * screen.
     */
    private int qtdeRealizados;
    private int qtdeOcorrencias;
    /**
     * origem selects what confirmaOcorrencia does after saving: 1 finishes the point with a
     * position, 2 just closes the screen, and any other value stays here.
     */
    private int origem;
    private int tipo;

    private ProgressDialog dialog;
    /**
     * One-shot timer that delays FinalizaTask; a new one is created for each finish.
     */
    private Timer timer;

    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 213;

    /**
     * Both values are milliseconds, so while updates are requested a fix is delivered about every
     * two seconds.
     */
    private static final long UPDATE_INTERVAL = 2000;
    private static final long FASTEST_INTERVAL = 2000;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Nothing in this class changes it, so onConnected always builds the location request.
     */
    private Boolean mRequestingLocationUpdates = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_ocorrencias);

        // Missing keys give empty strings and zero counters.
        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);

        numCel = settings.getString("numCel", "");
        idEmpresa = settings.getString("idEmpresa", "");
        latitudeCache = settings.getString("latitudeCache", "");
        longitudeCache = settings.getString("longitudeCache", "");
        dtPosicaoCache = settings.getString("dtPosicaoCache", "");
        qtdeRealizados = settings.getInt("qtdeRealizados", 0);
        qtdeOcorrencias = settings.getInt("qtdeOcorrencias", 0);

        // A missing "origem" or "tipo" extra becomes 0, which makes confirmaOcorrencia neither
        // finish the point nor close the screen.
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        origem = getIntent().getIntExtra("origem", 0);
        tipo = getIntent().getIntExtra("tipo", 0);

        // Built here, but connected only in onStart and disconnected in onStop, so it follows the
        // activity's visible lifetime.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        lv = findViewById(R.id.listaOcorrencia);

        // A confirmation dialog restored after recreation confirms the row tapped before it.
        if (savedInstanceState != null && savedInstanceState.containsKey("idOcorrencia")) {
            ocorrenciaSelecionada = new Ocorrencia();
            ocorrenciaSelecionada.set_id(savedInstanceState.getInt("idOcorrencia"));
            ocorrenciaSelecionada.setOcorrencia(savedInstanceState.getString("ocorrencia"));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (ocorrenciaSelecionada != null) {
            outState.putInt("idOcorrencia", ocorrenciaSelecionada.get_id());
            outState.putString("ocorrencia", ocorrenciaSelecionada.getOcorrencia());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume keeps the list current when the user returns from another
        // screen.
        carregaLista();
    }

    public void carregaLista() {
        // tipo, taken from the intent, filters which occurrences are offered.
        ocorrencias = OcorrenciaModel.listarOcorrenciasForSpinner(this, tipo);

        lv.setAdapter(new OcorrenciaAdapter(this, ocorrencias));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was given, so the tapped row and the
                // stored selection match.
                ocorrenciaSelecionada = ocorrencias.get(position);

                // The route-ending stop (tipoPonto 9) also asks the final odometer.
                DialogFragment dialog = new ConfirmaOcorrenciaFragment();
                if (ponto.getTipoPonto() == Global.TP_PONTO_FINAL) {
                    Bundle bundle = new Bundle();
                    bundle.putString("odometroInicial", settings.getString("odometroInicial", ""));
                    dialog = new ConfirmaOcorrenciaFimRotaDialog();
                    dialog.setArguments(bundle);
                }
                dialog.show(getSupportFragmentManager(), "Confirmar Ocorrência");
            }
        });
    }

    public void confirmaOcorrencia(String odometro) {

        // An id of 0 counts as no real occurrence; only a toast is shown and the point is not
        // touched.
        if (ocorrenciaSelecionada.get_id() != 0) {
            ponto.setIdOcorrencia(ocorrenciaSelecionada.get_id());
            ponto.setOcorrencia(ocorrenciaSelecionada.getOcorrencia());
            // The point is saved here with the occurrence and odometer before any location
            // handling, so the choice is stored even if finishing never runs.
            ponto.setOdometroFinal(odometro);

            PontoModel.atualizar(this, ponto);

            Toast.makeText(this, "Ocorrência registrada com sucesso.", Toast.LENGTH_SHORT).show();

            if (origem == 1) {
                // Permission is requested only when both fine and coarse are denied. The point is
                // then left unfinished, and onRequestPermissionsResult tells the user to finish
                // again.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Permissão não fornecida, peça para a permissão
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                } else {
                    // Indeterminate and not cancellable; it stays up until FinalizaTask dismisses
                    // it.
                    dialog = ProgressDialog.show(this, "Aguarde", "Sincronizando dados.", true, false);

                    Date dhAtual = new Date();
                    // The pattern gives a 14-digit stamp, used both as the end time and as the
                    // first part of the operation id, which is the stamp, an underscore, then
                    // numCel.
                    SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
                    String timestamp = format.format(dhAtual);
                    String operacaoMobile = timestamp + "_" + numCel;

                    ponto.setNome("");
                    ponto.setRg("");

                    // Situation 3 is set together with the end time, while name, RG, signature and
                    // both cache dates are blanked.
                    ponto.setSituacao(3);
                    ponto.setHorarioFim(timestamp);

                    ponto.setAssinatura("");

                    ponto.setDtPosicaoCacheInicio("");
                    ponto.setDtPosicaoCacheFim("");
                    ponto.setOperacaoMobile(operacaoMobile);

                    // Sem posição inicial: usa a última posição em cache
                    if (ponto.getLatitudeInicio() == null || ponto.getLongitudeInicio() == null
                            || ponto.getLatitudeInicio().equals("") || ponto.getLongitudeInicio().equals("")) {
                        ponto.setLatitudeInicio(latitudeCache);
                        ponto.setLongitudeInicio(longitudeCache);
                        ponto.setDtPosicaoCacheInicio(dtPosicaoCache);
                    }

                    // This second save stores the finishing fields and any fallback start
                    // position.
                    PontoModel.atualizar(this, ponto);

                    qtdeRealizados++;

                    // Every finish raises qtdeRealizados, but only a positive occurrence id raises
                    // qtdeOcorrencias.
                    if (ponto.getIdOcorrencia() > 0)
                        qtdeOcorrencias++;

                    Log.d("qtdeRealizados", "" + qtdeRealizados);
                    Log.d("qtdeOcorrencias", "" + qtdeOcorrencias);

                    SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
                    editor.putInt("qtdeRealizados", qtdeRealizados);
                    editor.putInt("qtdeOcorrencias", qtdeOcorrencias);
                    // commit writes synchronously, so the counters are stored before location work
                    // starts.
                    editor.commit();

                    // mLocationRequest is created in onConnected, so only a connected client is
                    // asked; otherwise FinalizaTask uses the cached position.
                    if (mGoogleApiClient.isConnected()) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                    }

                    // Aguarda a posição final antes de finalizar o ponto
                    timer = new Timer();
                    // 6000 ms leaves room for about three two-second fixes in onLocationChanged
                    // before FinalizaTask runs.
                    timer.schedule(new FinalizaTask(), 6000);
                }
            } else if (origem == 2) {
                finish();
            }
        } else {
            Toast.makeText(this, "Selecione uma ocorrência!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A successful connection leads to onConnected, which prepares the location request.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mGoogleApiClient.disconnect();
        Log.d("mGoogleApiClient", "desconectou");
    }

    protected void startLocationUpdates() {
    }

    /**
     * High accuracy with two-second intervals; called from onConnected before any updates are
     * requested.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (mRequestingLocationUpdates) {
            createLocationRequest();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the end coordinates as strings and saves the point, so the last fix
        // before the timer fires wins.
        ponto.setLatitudeFim("" + location.getLatitude());
        ponto.setLongitudeFim("" + location.getLongitude());

        if (!ponto.getLatitudeFim().equals("") && !ponto.getLongitudeFim().equals("")
                && ponto.getLatitudeFim() != null && ponto.getLongitudeFim() != null) {
            PontoModel.atualizar(this, ponto);
        } else {
            ponto.setLatitudeFim("");
            ponto.setLongitudeFim("");
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // This only reports the outcome; nothing is finished here, so the user has to confirm the
        // occurrence again.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {

                // Se a solicitação for cancelada, as matrizes de resultados serão vazias.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permissão de localização definida com sucesso. Finalize o ponto novamente.", Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(this, "Permissão de localização negada. O aplicativo não funcionará corretamente", Toast.LENGTH_LONG).show();
                }
                break;

            }

            case MY_PERMISSIONS_REQUEST_STORAGE: {

                // Se a solicitação for cancelada, as matrizes de resultados serão vazias.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permissão de armazenamento definida com sucesso. Assine novamente.", Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(this, "Permissão de armazenamento negada. O aplicativo não funcionará corretamente", Toast.LENGTH_LONG).show();
                }
                break;

            }
        }
    }

    class FinalizaTask extends TimerTask {

        @Override
        public void run() {
            // Cancelling the one-shot timer lets its background thread end once this run returns.
            timer.cancel();

            // Sem posição final: usa a última posição em cache
            if (ponto.getLatitudeFim() == null || ponto.getLongitudeFim() == null
                    || ponto.getLatitudeFim().equals("") || ponto.getLongitudeFim().equals("")) {
                ponto.setLatitudeFim(latitudeCache);
                ponto.setLongitudeFim(longitudeCache);
                ponto.setDtPosicaoCacheFim(dtPosicaoCache);
            }

            PontoModel.atualizar(ListaOcorrencias.this, ponto);

            // Called after the final save, so it sees the point with its end coordinates.
            Utilidades.verificaPontos(getApplicationContext());

            dialog.dismiss();

            // Closing the screen ends the flow started in confirmaOcorrencia.
            finish();
        }
    }
}
