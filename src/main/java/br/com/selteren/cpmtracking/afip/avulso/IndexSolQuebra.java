/*
 * Runs the screen for one avulso point whose idSol has two addresses, recording arrival at either
 * address and then closing the point. Each button stores a mode in operacao, checks location
 * permission and opens a confirmation dialog fragment. registraEndereco inserts an arrival row and
 * finalizaSol updates the point and the persisted counters. Each asks for one location fix and
 * schedules a 6-second TimerTask, which uses the fix that onLocationChanged stored or falls back
 * to the position cached in SharedPreferences. The GoogleApiClient is connected in onStart, and
 * onConnected builds the request that both location calls use.
 */
package br.com.selteren.cpmtracking.afip.avulso;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.avulso.bean.EnderecoSolQuebra;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.SolQuebraItem;
import br.com.selteren.cpmtracking.afip.avulso.dialog.ConfirmaEnderecoDialogFragment;
import br.com.selteren.cpmtracking.afip.avulso.dialog.ConfirmaFimSolQuebraDialogFragment;
import br.com.selteren.cpmtracking.afip.avulso.model.EnderecoSolQuebraModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.SolQuebraItemModel;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own GoogleApiClient connection callback, failure listener and location listener, so
 * every location event for this screen arrives in the methods below.
 */
public class IndexSolQuebra extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener{

    /**
     * Connected in onStart and disconnected in onStop, so location requests work only while the
     * activity is started.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Both intervals are 2000 ms, but updates are removed after the first fix, so at most one fix
     * is normally used per operation.
     */
    private static final long UPDATE_INTERVAL = 2000;
    private static final long FASTEST_INTERVAL = 2000;

    /**
     * Stays null until onConnected calls createLocationRequest.
     */
    private LocationRequest mLocationRequest;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the location permission
     * prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;

    /**
     * Read only in onConnected, where it decides whether the location request is built.
     */
    private Boolean mRequestingLocationUpdates = true;

    private TextView textEndereco2, textBairro2, textCidade2, textContato2, textChegada2;
    private Button btnEndereco1, btnEndereco2, btnFinalizar;

    /**
     * Filled once in onCreate, and indexes 0 and 1 are read directly, so the idSol must have at
     * least two addresses or onCreate throws.
     */
    private List<EnderecoSolQuebra> enderecosSolQuebra;
    private List<SolQuebraItem> itensSolQuebra;

    private PontoAvulso pontoAvulso;
    /**
     * The arrival row being registered, created in registraEndereco and then filled in by
     * onLocationChanged and EnderecoTask.
     */
    private SolQuebraItem mSolQuebraItem;
    private String idEmpresa;

    private SharedPreferences settings;

    private String numCel;
    private Timer timer;
    private ProgressDialog dialog;

    /**
     * 1 means registering an address and 2 means finishing the point; set on each button click and
     * read by onLocationChanged to choose which record gets the fix.
     */
    private int operacao;
    /**
     * Persisted sequence value copied into the point in finalizaSol and then incremented.
     */
    private int ordemExecucao;

    /**
     * Last known position and its time as read from preferences in onCreate, used when no fresh
     * fix arrives within the timer window.
     */
    private String latitudeCache;
    private String longitudeCache;
    private String dtPosicaoCache;

    /**
     * Running totals loaded from preferences, incremented in finalizaSol and written back
     * immediately.
     */
    private int qtdeRealizados;
    private int qtdeOcorrencias;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_sol_quebra);

        // Every query on this screen uses this point's idSol, so the extra must be present.
        pontoAvulso = (PontoAvulso)
                getIntent().getSerializableExtra("pontoAvulso");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // The same preference file is reopened for writing in finalizaSol.
        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idEmpresa = settings.getString("idEmpresa","");

        latitudeCache = settings.getString("latitudeCache", "");
        longitudeCache = settings.getString("longitudeCache", "");
        dtPosicaoCache = settings.getString("dtPosicaoCache", "");

        qtdeRealizados = settings.getInt("qtdeRealizados", 0);
        qtdeOcorrencias = settings.getInt("qtdeOcorrencias", 0);
        ordemExecucao = settings.getInt("ordemExecucao", 0);

        //Campos
        textEndereco2 = findViewById(R.id.textEndereco2);
        textBairro2 = findViewById(R.id.textBairro2);
        textCidade2 = findViewById(R.id.textCidade2);
        textContato2 = findViewById(R.id.textContato2);
        textChegada2 = findViewById(R.id.textChegada2);
        btnEndereco1 = findViewById(R.id.btnEndereco1);
        btnEndereco2 = findViewById(R.id.btnEndereco2);
        btnFinalizar = findViewById(R.id.btnFinalizar);

        enderecosSolQuebra = EnderecoSolQuebraModel.listaEnderecosSolQuebraByIdSol(IndexSolQuebra.this, pontoAvulso.getIdSol());

        // Button label joins the first address's fields with " - ", for example street - district
        // - city - contact.
        String txtButton1 = enderecosSolQuebra.get(0).getEndereco() + " - "
                + enderecosSolQuebra.get(0).getBairro() + " - "
                + enderecosSolQuebra.get(0).getCidade() + " - "
                + enderecosSolQuebra.get(0).getContato();

        String txtButton2 = enderecosSolQuebra.get(1).getEndereco() + " - "
                + enderecosSolQuebra.get(1).getBairro() + " - "
                + enderecosSolQuebra.get(1).getCidade() + " - "
                + enderecosSolQuebra.get(1).getContato();

        btnEndereco1.setText(txtButton1);
        btnEndereco2.setText(txtButton2);

        //Coletores - Endereço
        btnEndereco1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The mode is set before the permission check, so it is already in place if the
                // user taps again after granting.
                operacao = 1;

                // Permission is requested only when both fine and coarse are missing, so either
                // one is enough to continue.
                if (ActivityCompat.checkSelfPermission(IndexSolQuebra.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(IndexSolQuebra.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(IndexSolQuebra.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                } else {

                    Bundle arguments = new Bundle();
                    // The chosen address is handed to the dialog under the key
                    // "enderecoSolQuebra"; the second button passes index 1 instead.
                    arguments.putSerializable("enderecoSolQuebra",enderecosSolQuebra.get(0));

                    ConfirmaEnderecoDialogFragment confirmaEnderecoDialog = new ConfirmaEnderecoDialogFragment();
                    confirmaEnderecoDialog.setArguments(arguments);
                    confirmaEnderecoDialog.show(getSupportFragmentManager(), "Endereco");
                }
            }
        });

        btnEndereco2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                operacao = 1;

                if (ActivityCompat.checkSelfPermission(IndexSolQuebra.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(IndexSolQuebra.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(IndexSolQuebra.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                } else {

                    Bundle arguments = new Bundle();
                    arguments.putSerializable("enderecoSolQuebra",enderecosSolQuebra.get(1));

                    ConfirmaEnderecoDialogFragment confirmaEnderecoDialog = new ConfirmaEnderecoDialogFragment();
                    confirmaEnderecoDialog.setArguments(arguments);
                    confirmaEnderecoDialog.show(getSupportFragmentManager(), "Endereco");
                }
            }
        });

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mode 2 makes the next fix fill the point's end coordinates instead of an arrival
                // row.
                operacao = 2;

                if (ActivityCompat.checkSelfPermission(IndexSolQuebra.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(IndexSolQuebra.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(IndexSolQuebra.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                } else {

                    ConfirmaFimSolQuebraDialogFragment confirmaFimSolQuebraDialog = new ConfirmaFimSolQuebraDialogFragment();
                    confirmaFimSolQuebraDialog.show(getSupportFragmentManager(), "Finalizar");

                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the last registered arrival is shown when the screen comes back
        // into view.
        atualizaEndereco();
    }

    public void atualizaEndereco(){

        // Rows are read for this idSol, and the last element of the list is treated as the latest
        // arrival.
        itensSolQuebra = SolQuebraItemModel.listaSolQuebraItensByIdSol(IndexSolQuebra.this, pontoAvulso.getIdSol());

        // With no arrivals yet, the text fields keep their layout values.
        if( itensSolQuebra.size() > 0 ){

            EnderecoSolQuebra enderecoSolQuebra = EnderecoSolQuebraModel.getEnderecoSolQuebraById(IndexSolQuebra.this, itensSolQuebra.get(itensSolQuebra.size() - 1).getIdQuebra());

            // Concatenating with "" means a null field is shown as the text "null" rather than
            // throwing.
            textEndereco2.setText(enderecoSolQuebra.getEndereco() + "");
            textBairro2.setText(enderecoSolQuebra.getBairro() + "");
            textCidade2.setText(enderecoSolQuebra.getCidade() + "");
            textContato2.setText(enderecoSolQuebra.getContato() + "");
            textChegada2.setText(itensSolQuebra.get(itensSolQuebra.size() - 1).getHorarioChegada() + "");

        }
    }

    public void registraEndereco(EnderecoSolQuebra enderecoSolQuebra){

        // Indeterminate and not cancelable, so the user waits until EnderecoTask dismisses it.
        dialog = ProgressDialog.show(IndexSolQuebra.this, "Aguarde", "Registrando Endereço.", true, false);

        mSolQuebraItem = new SolQuebraItem();

        // Produces 14 digits with no separators: two-digit day and month, four-digit year, then
        // hours, minutes and seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
        Date data = new Date();
        String dtOperacao = sdf.format(data);

        mSolQuebraItem.setIdQuebra(enderecoSolQuebra.getIdQuebra());
        mSolQuebraItem.setIdSol(pontoAvulso.getIdSol());
        mSolQuebraItem.setHorarioChegada(dtOperacao);

        // The row is inserted first so it has an id, which the later atualizar calls use to update
        // the same row with coordinates.
        long id = SolQuebraItemModel.inserir(IndexSolQuebra.this, mSolQuebraItem);
        mSolQuebraItem.set_id((int) id);

        // Uses mLocationRequest as built in onConnected; onLocationChanged removes the updates
        // after the first fix. Without a connected client EnderecoTask uses the cached position.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

        timer = new Timer();
        // Gives the fix 6000 ms to arrive before EnderecoTask saves the row with whatever
        // coordinates it has.
        timer.schedule(new IndexSolQuebra.EnderecoTask(), 6000);

    }

    public void finalizaSol(){

        dialog = ProgressDialog.show(IndexSolQuebra.this, "Aguarde", "Sincronizando dados.", true, false);

        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
        Date data = new Date();
        String dtOperacao = sdf.format(data);
        // Timestamp and phone number joined with "_", e.g. the 14 timestamp digits followed by "_"
        // and numCel.
        String operacaoMobile = dtOperacao + "_" + numCel;

        // Name and RG are blanked, the status is set to 3 and both cache times are cleared; the
        // start cache time is set again just below only when the start coordinates are missing.
        pontoAvulso.setNome("");
        pontoAvulso.setRg("");
        pontoAvulso.setSituacao(3);
        pontoAvulso.setHorarioFim(dtOperacao);
        pontoAvulso.setDtPosicaoCacheInicio("");
        pontoAvulso.setDtPosicaoCacheFim("");
        pontoAvulso.setOperacaoMobile(operacaoMobile);
        pontoAvulso.setOrdemExecucao(ordemExecucao);

        // A point without start coordinates takes the cached position and cache time as its start.
        if (pontoAvulso.getLatitudeInicio() == null || pontoAvulso.getLongitudeInicio() == null
                || pontoAvulso.getLatitudeInicio().equals("") || pontoAvulso.getLongitudeInicio().equals("")) {

            pontoAvulso.setLatitudeInicio(latitudeCache);
            pontoAvulso.setLongitudeInicio(longitudeCache);
            pontoAvulso.setDtPosicaoCacheInicio(dtPosicaoCache);

        }

        //Contador de pontos realizados e ocorrencias
        qtdeRealizados = qtdeRealizados+1;

        // Any idOcorrencia above zero counts the point as an occurrence as well as a completed
        // point.
        if(pontoAvulso.getIdOcorrencia() > 0){
            qtdeOcorrencias = qtdeOcorrencias+1;
        }

        Log.d("qtdeRealizados", qtdeRealizados+"");
        Log.d("qtdeOcorrencias", qtdeOcorrencias+"");

        // The point keeps the value from before this increment, and the next point gets the
        // increased one.
        ordemExecucao++;

        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
        editor.putInt("qtdeRealizados", qtdeRealizados);
        editor.putInt("qtdeOcorrencias", qtdeOcorrencias);
        editor.putInt("ordemExecucao", ordemExecucao);
        // commit writes synchronously, so the counters are stored before the location request and
        // the timer start.
        editor.commit();

        // Without a connected client (not yet connected, or the connection failed) FinalizaTask
        // uses the cached position.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

        timer = new Timer();
        // FinalizaTask saves the point and closes the screen 6000 ms later, whether or not a fix
        // came in.
        timer.schedule(new IndexSolQuebra.FinalizaTask(), 6000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting triggers onConnected, which builds the location request.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnect only when connected, since onStop can run after a failed or unfinished
        // connection.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        Log.d("mGoogleApiClient", "desconectou");
    }

    protected void createLocationRequest() {
        // High-accuracy priority with the 2-second intervals defined above.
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

    protected void startLocationUpdates() {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

        // Only modes 1 and 2 store the fix; in every case the updates are removed at the end.
        if(operacao == 1) {

            // The doubles are turned into strings by concatenation, and the row is updated in the
            // database at once.
            mSolQuebraItem.setLatitude(location.getLatitude()+"");
            mSolQuebraItem.setLongitude(location.getLongitude()+"");

            if (!mSolQuebraItem.getLatitude().equals("") && !mSolQuebraItem.getLongitude().equals("")) {

                SolQuebraItemModel.atualizar(IndexSolQuebra.this, mSolQuebraItem);

            } else {
                mSolQuebraItem.setLatitude("");
                mSolQuebraItem.setLongitude("");
            }
        }else if(operacao == 2){

            // The fix becomes the point's end position and the point is saved right away.
            pontoAvulso.setLatitudeFim(location.getLatitude()+"");
            pontoAvulso.setLongitudeFim(location.getLongitude()+"");

            if (pontoAvulso.getLatitudeFim().equals("") || pontoAvulso.getLongitudeFim().equals("")
                    || pontoAvulso.getLatitudeFim() == null || pontoAvulso.getLongitudeFim() == null) {

                pontoAvulso.setLatitudeFim("");
                pontoAvulso.setLongitudeFim("");

            } else {

                PontoAvulsoModel.atualizar(IndexSolQuebra.this, pontoAvulso);

            }

        }

        // Removing the listener after the first fix makes each request a one-shot reading.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and a connection to Google APIs
        // could not be established.
        Log.d("Google Play Services","Conexão com LocationServices falhou");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Only the first result is checked, and it corresponds to fine location, the first
            // permission requested.
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The action that asked for permission is not resumed, so the user must tap
                    // the button again.
                    Toast.makeText(this, "Permissão de localização definida com sucesso. Registre o endereço novamente.", Toast.LENGTH_LONG).show();

                } else {

                    Toast.makeText(this, "Permissão de localização negada. O aplicativo não funcionará corretamente", Toast.LENGTH_LONG).show();
                }
            }

    }

    /**
     * Runs on the Timer's background thread 6 seconds after finalizaSol and completes the point.
     */
    class FinalizaTask extends TimerTask {

        @Override
        public void run() {

            // Cancelling the timer ends its thread after this single run.
            timer.cancel();

            // With no end fix stored, the cached position and its time are used as the end.
            if (pontoAvulso.getLatitudeFim() == null || pontoAvulso.getLongitudeFim() == null
                    || pontoAvulso.getLatitudeFim().equals("") || pontoAvulso.getLongitudeFim().equals("")) {

                pontoAvulso.setLatitudeFim(latitudeCache);
                pontoAvulso.setLongitudeFim(longitudeCache);
                pontoAvulso.setDtPosicaoCacheFim(dtPosicaoCache);

            }

            // Saved in every case, so a point whose end was already written by onLocationChanged
            // is written again unchanged.
            PontoAvulsoModel.atualizar(IndexSolQuebra.this, pontoAvulso);

            Utilidades.verificaPontosAvulso(getApplicationContext());

            //Fecha processo
            dialog.dismiss();
            // Closing the activity ends the flow and returns to the previous screen.
            finish();

        }

    }

    /**
     * Runs on the Timer's background thread 6 seconds after registraEndereco and completes the
     * arrival row.
     */
    class EnderecoTask extends TimerTask {
        @Override
        public void run() {

            timer.cancel();
            // Updates stop here too, so a fix arriving after the row is saved cannot overwrite it.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, IndexSolQuebra.this);
            }

            // If either coordinate is empty, the cached position is used, and the arrival time is
            // replaced by the cache time.
            if( mSolQuebraItem.getLatitude().equals("") || mSolQuebraItem.getLongitude().equals("")){

                mSolQuebraItem.setLatitude(latitudeCache);
                mSolQuebraItem.setLongitude(longitudeCache);
                mSolQuebraItem.setHorarioChegada(dtPosicaoCache);

            }

            // The arrival row is saved in every case, either with the fresh fix or with the cached
            // values.
            SolQuebraItemModel.atualizar(IndexSolQuebra.this, mSolQuebraItem);

            //Fecha processo
            dialog.dismiss();

            // atualizaEndereco updates views, so it is posted to the main thread instead of
            // running on the timer thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    atualizaEndereco();
                }
            });
        }
    }

}
