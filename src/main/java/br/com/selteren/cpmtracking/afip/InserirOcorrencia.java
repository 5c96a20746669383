/*
 * An Android screen where the user picks an occurrence for the Ponto passed in the intent, may
 * attach one photo, and confirms. The photo is kept as Base64 JPEG text in arquivo64 and on the
 * Ponto. On confirm, that text is split into PARTES_FOTO rows in a local photo table chosen by the
 * point's request type, all tagged with one operation key. With origem 1 the point is also closed,
 * the counters in shared preferences are updated, and the fused location client is asked for a
 * final fix. A timer then waits 6 seconds before saving, running the sync checks and closing the
 * screen. The location client connects in onStart, builds its request in onConnected and
 * disconnects in onStop, so a final fix is asked for only while it is connected.
 */
package br.com.selteren.cpmtracking.afip;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.selteren.cpmtracking.afip.activity.camera.CameraActivity;
import br.com.selteren.cpmtracking.afip.adapter.OcorrenciaAdapter;
import br.com.selteren.cpmtracking.afip.avulso.bean.FotoPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.FotoPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.bean.FotoPonto;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.FotoPontoModel;
import br.com.selteren.cpmtracking.afip.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own location connection callback and listener, so every location event
 * writes into the same Ponto that the photo and confirm steps edit.
 */
public class InserirOcorrencia extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    // ------ CAMERA VARIABLES ------ //
    private static final int TIRA_FOTO = 102;
    /**
     * Request code checked in onRequestPermissionsResult; only the location code is requested by
     * the code in this class.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 213;
    /**
     * Request code used by both location permission requests in confirmaOcorrencia.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;
    /**
     * Directory and base file name handed to CameraActivity; both are cleared once a photo result
     * has been handled.
     */
    private String path;
    private String file;
    /**
     * Absolute file path returned by CameraActivity under the "arquivo" extra.
     */
    private String fotoRetorno = "";

    /**
     * Both intervals are in milliseconds, so fixes are requested about every 2 seconds.
     */
    private static final long UPDATE_INTERVAL = 2000;
    private static final long FASTEST_INTERVAL = 2000;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Only ever true in this class, so every onConnected builds mLocationRequest.
     */
    private Boolean mRequestingLocationUpdates = true;

    private Spinner spinnerOcorrencia;
    private int origem;
    private Ponto ponto;
    private Button btnFoto, btnFinalizar, btnExcluirFoto;
    private SharedPreferences settings;

    private ProgressDialog dialog;
    /**
     * Last known position and its date, read from settings in onCreate and used when the fused
     * provider gives no coordinates.
     */
    private String latitudeCache="", longitudeCache="", dtPosicaoCache="", numCel="", idEmpresa="";
    /**
     * Running totals read in onCreate and written back after a point is closed.
     */
    private int qtdeRealizados=0, qtdeOcorrencias=0;
    private List<Ocorrencia> ocorrencias = new ArrayList<Ocorrencia>();
    private ImageView imgFoto;
    private Ocorrencia ocorrenciaSelecionada;
    /**
     * Base64 JPEG of the photo taken on this screen; an empty string means no photo, and
     * confirmaOcorrencia tests only this value.
     */
    private String arquivo64 = "", foto = null;
    /**
     * Created for each close and cancelled by its own FinalizaTask once that task runs.
     */
    private Timer timer;
    /**
     * Intent extra that selects which occurrences the model lists for the spinner.
     */
    private int tipo;

    /**
     * Number of rows one photo is split into; every row records this value as its total part
     * count.
     */
    private static int PARTES_FOTO = 15;


    /**
     * Ponto must arrive as the "ponto" extra: the click handlers, the state restore and the
     * location callback all use it without a null check.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idEmpresa = settings.getString("idEmpresa", "");
        latitudeCache = settings.getString("latitudeCache", "");
        longitudeCache = settings.getString("longitudeCache", "");
        dtPosicaoCache = settings.getString("dtPosicaoCache","");
        qtdeRealizados = settings.getInt("qtdeRealizados", 0);
        qtdeOcorrencias = settings.getInt("qtdeOcorrencias", 0);

        setContentView(R.layout.inserir_ocorrencia);

        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        // 1 closes the point and waits for a position, 2 only finishes after saving; any other
        // value saves and stays on screen.
        origem = getIntent().getIntExtra("origem", 0);
        tipo = getIntent().getIntExtra("tipo",0);

        // Built here but connected only in onStart, so onConnected and createLocationRequest run
        // after the screen becomes visible.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        spinnerOcorrencia = findViewById(R.id.spinnerOcorrencia);
        imgFoto = findViewById(R.id.imgFoto);
        btnFoto = findViewById(R.id.btnFoto);
        btnExcluirFoto = findViewById(R.id.btnExcluirFoto);
        btnFinalizar = findViewById(R.id.btnFinalizar);

        btnFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each photo goes into the app's private files directory, named by a timestamp
                // with one-second resolution.
                path = getApplicationContext().getFilesDir().toString() + File.separator;
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                file = df.format(new Date());

                Intent intent = new Intent(InserirOcorrencia.this, CameraActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("file", file);
                intent.putExtra("titulo", "Foto para ocorrência");
                startActivityForResult(intent, TIRA_FOTO);
            }
        });

        btnExcluirFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnFoto.setEnabled(true);
                btnExcluirFoto.setEnabled(false);

                // Removing the photo also saves the Ponto with an empty photo; this does not
                // change any photo rows already inserted.
                ponto.setFoto("");
                PontoModel.atualizar(InserirOcorrencia.this, ponto);

                arquivo64 = "";
                imgFoto.setImageResource(R.mipmap.ic_launcher);
            }
        });

        // A spinner item with id 0 counts as no choice, so the user must pick a real occurrence
        // before anything is saved.
        btnFinalizar.setOnClickListener(v -> {
            ocorrenciaSelecionada = (Ocorrencia) spinnerOcorrencia.getSelectedItem();

            if (ocorrenciaSelecionada.get_id() == 0) {
                Toast.makeText(InserirOcorrencia.this, "Selecione uma ocorrência!", Toast.LENGTH_SHORT).show();

            } else {
                // No odometer reading is taken on this screen, so the final odometer is always
                // saved as an empty string.
                confirmaOcorrencia("");
            }
        });

        if (savedInstanceState != null) {

            // After recreation, this restores the photo preview and the point's photo from the
            // Base64 text kept under "arquivo64", and sets the buttons so that only one photo can
            // be attached at a time.
            String arquivo = savedInstanceState.getString("arquivo64");
            if (arquivo != null && !arquivo.equals("")) {
                byte[] decodedString = Base64.decode(arquivo, Base64.DEFAULT);
                Bitmap miniatura = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                // The preview is always scaled to 213 by 160 pixels, whatever the photo's aspect
                // ratio.
                miniatura = Bitmap.createScaledBitmap(miniatura, 213, 160, true);

                imgFoto.setImageBitmap(miniatura);
                arquivo64 = arquivo;
                ponto.setFoto(arquivo);

                btnFoto.setEnabled(false);
                btnExcluirFoto.setEnabled(true);

            } else {
                btnFoto.setEnabled(true);
                btnExcluirFoto.setEnabled(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads back after recreation.
        outState.putString("arquivo64", arquivo64);
    }

    /**
     * The list is loaded on every resume, not only in onCreate, so each return to the screen gets
     * a new adapter built from the model's current rows for tipo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        carregaLista();
    }

    public void carregaLista() {
        ocorrencias = OcorrenciaModel.listarOcorrenciasForSpinner(this, tipo);
        spinnerOcorrencia.setAdapter(new OcorrenciaAdapter(this, ocorrencias));
    }

    /**
     * The selected occurrence is saved on the Ponto before any photo rows are written, so the
     * point row holds the choice even if a later step fails.
     */
    public void confirmaOcorrencia(String odomFinal) {
        // Closing the point (origem 1) needs location: without it the permission is asked for and
        // nothing is written, so finishing again after granting it stores the photo parts once.
        if (origem == 1 && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            return;
        }

        ocorrenciaSelecionada = (Ocorrencia) spinnerOcorrencia.getSelectedItem();
        ponto.setIdOcorrencia(ocorrenciaSelecionada.get_id());
        ponto.setOcorrencia(ocorrenciaSelecionada.getOcorrencia());
        ponto.setOdometroFinal(odomFinal);
        PontoModel.atualizar(this, ponto);

        // horario is both the end time stored on a closed point and the prefix of operacao, which
        // ties the point row and all of its photo parts together.
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
        String horario = df.format(new Date());
        String operacao = horario + "_" + numCel;

        // The photo is split only when this screen holds one, in arquivo64, the text the slices
        // come from; a point reopened with an earlier photo stores no empty parts.
        if (!arquivo64.equals("")) {
            String arq = arquivo64;

            // When the text is shorter than PARTES_FOTO characters, tamParte is 0, so parts 1 to
            // 14 are empty and the last part holds the whole text.
            String[] fotos = new String[PARTES_FOTO];
            // Integer division gives the size of each slice; the last slice also takes the
            // remainder. Example: a length of 1000 gives tamParte 66, slices 0..13 cover 0..924,
            // and the last slice covers 924..1000.
            int tamParte = arq.length() / PARTES_FOTO;

            // Part a covers [tamParte*a, tamParte*(a+1)), and the last part runs to the end.
            // Part 0 is the same formula with a = 0, so every array slot is filled.
            for (int a = 0; a < PARTES_FOTO; a++) {

                if (a == 0) {
                    fotos[a] = arq.substring(0, tamParte);

                } else if (a > 0 && a < PARTES_FOTO - 1) {
                    fotos[a] = arq.substring(tamParte * a, tamParte * (a + 1));
                } else if (a == PARTES_FOTO - 1) {
                    // A última parte leva o resto da divisão
                    fotos[a] = arq.substring(tamParte * a);
                }
            }

            // Fixed-route points store parts keyed by point id and route point id; every other
            // type stores them in the separate table keyed by idMov.
            if (ponto.getTipoSolicitacao() == Global.TP_SOL_ROTA_FIXA) {
                for (int i = 0; i < PARTES_FOTO; i++) {

                    FotoPonto fotoPonto = new FotoPonto();
                    fotoPonto.setIdPonto(ponto.get_id());
                    fotoPonto.setIdRotaPonto(ponto.getIdRotaPonto());
                    fotoPonto.setIdSol(ponto.getIdSol());
                    // Parts are numbered from 1 to PARTES_FOTO, and each row carries its own
                    // length so the receiver can check it.
                    fotoPonto.setParte(i+1);
                    fotoPonto.setPartes(PARTES_FOTO);
                    fotoPonto.setTamanho(fotos[i].length());
                    fotoPonto.setFoto(fotos[i]);
                    fotoPonto.setOperacaoMobile(operacao);
                    fotoPonto.setTipoFoto(Global.TP_FOTO_OCORRENCIA);
                    FotoPontoModel.inserir(getApplicationContext(), fotoPonto);
                }

            } else {
                for (int i = 0; i < PARTES_FOTO; i++) {

                    FotoPontoAvulso fotoPonto = new FotoPontoAvulso();
                    fotoPonto.setIdMov(ponto.getIdMov());
                    fotoPonto.setIdSol(ponto.getIdSol());
                    fotoPonto.setParte(i+1);
                    fotoPonto.setPartes(PARTES_FOTO);
                    fotoPonto.setTamanho(fotos[i].length());
                    fotoPonto.setFoto(fotos[i]);
                    fotoPonto.setOperacaoMobile(operacao);
                    fotoPonto.setTipoFoto(Global.TP_FOTO_OCORRENCIA);
                    FotoPontoAvulsoModel.inserir(getApplicationContext(), fotoPonto);
                }
            }
        }

        // Shown once the occurrence and any photo parts are saved, before the origem branches.
        Toast.makeText(this, "Ocorrência registrada com sucesso.", Toast.LENGTH_SHORT).show();

        if (origem == 1) {

            // Without either location permission, the permission request is made and the method
            // returns; the check at the start of this method has already made it before anything
            // was saved.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                return;

            } else {

                // The dialog cannot be cancelled; FinalizaTask dismisses it just before the
                // activity finishes.
                dialog = ProgressDialog.show(this, "Aguarde", "Sincronizando dados.", true, false);

                ponto.setNome("");
                ponto.setRg("");
                // Situation 3 is set only on this closing path, together with the end time.
                ponto.setSituacao(3);
                ponto.setHorarioFim(horario);
                ponto.setAssinatura("");

                // Both cache dates are cleared first, so a cache date is present only when cached
                // coordinates were used for that end of the trip.
                ponto.setDtPosicaoCacheInicio("");
                ponto.setDtPosicaoCacheFim("");
                ponto.setOperacaoMobile(operacao);

                // Gravar dados do cache caso o fusedlocation nao funcione
                if (ponto.getLatitudeInicio().equals("") || ponto.getLongitudeInicio().equals("") ||
                        ponto.getLatitudeInicio() == null || ponto.getLongitudeInicio() == null) {

                    ponto.setLatitudeInicio(latitudeCache);
                    ponto.setLongitudeInicio(longitudeCache);
                    ponto.setDtPosicaoCacheInicio(dtPosicaoCache);
                }

                PontoModel.atualizar(this, ponto);

                // Every closed point counts as done, and it counts as an occurrence only when the
                // saved id is above 0. Example: settings holding 4 and 1, with occurrence id 7,
                // become 5 and 2.
                qtdeRealizados = qtdeRealizados + 1;
                if (ponto.getIdOcorrencia() > 0) {
                    qtdeOcorrencias = qtdeOcorrencias + 1;
                }

                Log.d("qtdeRealizados", "" + qtdeRealizados);
                Log.d("qtdeOcorrencias", "" + qtdeOcorrencias);

                settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("qtdeRealizados", qtdeRealizados);
                editor.putInt("qtdeOcorrencias", qtdeOcorrencias);
                // commit writes synchronously, so the counters are stored before the timer starts.
                editor.putBoolean("rejeitarRota", false);
                editor.commit();

                // This listens for a final position. mLocationRequest is only set once onConnected
                // has run, so only a connected client is asked; otherwise FinalizaTask uses the
                // cached position.
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }

                // Timer que limita tempo de espera de posição após finalizar rota
                timer = new Timer();
                // 6000 ms is the longest the screen waits for a fix before it saves whatever end
                // position it has.
                timer.schedule(new FinalizaTask(), 6000);
            }

        } else if (origem == 2) {
            // This path leaves without location, counters or sync checks.
            finish();
        }
    }

    // Task que finaliza rota após 6 segundos (tempo de espera por resposta do FusedLocationProviderService)
    class FinalizaTask extends TimerTask {
        /**
         * Runs on the Timer's own thread after 6 seconds. The end coordinates are whatever
         * onLocationChanged last stored, or the cached ones when it stored none.
         */
        public void run() {
            timer.cancel();

            // Gravar dados do cache caso o fusedlocation nao funcione
            if (ponto.getLatitudeFim().equals("") || ponto.getLongitudeFim().equals("") ||
                    ponto.getLatitudeFim() == null || ponto.getLongitudeFim() == null) {

                ponto.setLatitudeFim(latitudeCache);
                ponto.setLongitudeFim(longitudeCache);
                ponto.setDtPosicaoCacheFim(dtPosicaoCache);
            }

            PontoModel.atualizar(InserirOcorrencia.this, ponto);

            // After the final save, these checks are run for points, fixed-route photo parts and
            // separate-table photo parts, each given the application context.
            Utilidades.verificaPontos(getApplicationContext());
            Utilidades.verificaFotosPontos(getApplicationContext());
            Utilidades.verificaFotosPontosAvulso(getApplicationContext());
            dialog.dismiss();
            finish();
        }
    }

    // ------ START LOCATION TRACKING ------ //
    @Override
    protected void onStart() {
        // Paired with the disconnect in onStop, so the client is connected only while the screen
        // is visible.
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        Log.d("mGoogleApiClient", "desconectou");
    }

    /**
     * Called from onConnected; until then mLocationRequest is null, which is why
     * confirmaOcorrencia asks for updates only on a connected client.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
    }

    /**
     * The connection hint is not used; connecting only prepares the request, and updates start
     * when a point is closed.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        if (mRequestingLocationUpdates) {
            createLocationRequest();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Each fix overwrites the end coordinates and saves the Ponto at once, so the last fix
     * received before FinalizaTask runs is the one kept.
     */
    @Override
    public void onLocationChanged(Location location) {

        ponto.setLatitudeFim("" + location.getLatitude());
        ponto.setLongitudeFim("" + location.getLongitude());

        if (ponto.getLatitudeFim().equals("") || ponto.getLongitudeFim().equals("") ||
                ponto.getLatitudeFim() == null || ponto.getLongitudeFim() == null) {

            ponto.setLatitudeFim("");
            ponto.setLongitudeFim("");

        } else {
            PontoModel.atualizar(this, ponto);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }

    /**
     * Results only show a message; nothing is retried, so the user has to confirm again. Only the
     * first result, the fine location permission, is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Permissão de armazenamento definida com sucesso. Assine novamente.", Toast.LENGTH_LONG).show();

                } else {

                    Toast.makeText(this, "Permissão de armazenamento negada. O aplicativo não funcionará corretamente", Toast.LENGTH_LONG).show();
                }
                break;
            }

            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Permissão de localização definida com sucesso. Finalize o ponto novamente.", Toast.LENGTH_LONG).show();

                } else {

                    Toast.makeText(this, "Permissão de localização negada. O aplicativo não funcionará corretamente", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    // ------ FOTO RESULT ------ //
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera file is decoded and encoded again as JPEG at quality 90 before Base64
        // encoding, so the stored text comes from the new JPEG bytes. A canceled result leaves the
        // earlier photo and arquivo64 as they were.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TIRA_FOTO) {

            if (resultCode == RESULT_OK) {
                fotoRetorno = data.getStringExtra("arquivo");
                Bitmap bitmap = BitmapFactory.decodeFile(fotoRetorno);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                byte[] data64 = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into the text; they count in its length and
                // are split into parts like any other character.
                arquivo64 = Base64.encodeToString(data64, Base64.DEFAULT);

                // The photo is saved on the Ponto at once, so it stays on the point even if the
                // occurrence is never confirmed.
                ponto.setFoto(arquivo64);
                PontoModel.atualizar(InserirOcorrencia.this, ponto);

                // The preview is decoded from the Base64 text rather than the file, so it shows
                // exactly what will be stored and split.
                byte[] decodedString = Base64.decode(arquivo64, Base64.DEFAULT);
                Bitmap miniatura = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                miniatura = Bitmap.createScaledBitmap(miniatura, 213, 160, true);

                imgFoto.setImageBitmap(miniatura);

                // Clearing these means the next capture builds a new path and a new timestamp
                // name.
                path = "";
                file = "";
                fotoRetorno = "";

                Toast.makeText(this, "Foto registrada com sucesso..", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
