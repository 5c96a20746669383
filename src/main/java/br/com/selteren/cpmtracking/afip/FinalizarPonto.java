/*
 * Lets a driver close a stop (ponto) by capturing the receiver's name, an optional document
 * number, a required signature and an optional photo, plus a final odometer reading when the stop
 * has tipoPonto 9 and so ends the route. Signature and photo come back from child activities
 * through onActivityResult as Base64 JPEG strings held in fields. Confirming writes the stop and
 * its objects through the model classes, stores signature and photo as ten ordered part rows each,
 * and updates counters in shared preferences. It then requests location fixes, and FinalizaTask,
 * six seconds later, stores end coordinates, runs the Utilidades checks and closes the screen. The
 * GoogleApiClient connects in onStart, and mLocationRequest exists only after onConnected has run.
 */
package br.com.selteren.cpmtracking.afip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.activity.assinatura.Assinatura;
import br.com.selteren.cpmtracking.afip.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.afip.activity.camera.CameraActivity;
import br.com.selteren.cpmtracking.afip.avulso.bean.AssinaturaPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.AssinaturaPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.afip.bean.FotoPonto;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.ObjetoEntrega;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.dialog.ConfirmaOdometroFimDialogFragment;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.afip.model.AwbModel;
import br.com.selteren.cpmtracking.afip.model.FotoPontoModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoEntregaModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.model.PontoRotaHistoricoModel;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own location client callback and location listener, so connection events and each
 * new fix land directly in this activity's methods.
 */
public class FinalizarPonto extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener {
    /**
     * Request codes for startActivityForResult; onActivityResult picks the branch by comparing
     * against these three values.
     */
    private static final int ASSINATURA             = 101;
    private static final int TIRA_FOTO              = 102;
    private static final int BARCODE                = 140;
    /**
     * Permission request codes; onRequestPermissionsResult only reacts to the LOCATION and STORAGE
     * codes, each with a toast asking the user to repeat the action.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION    = 123;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE     = 213;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA      = 313;

    /**
     * Base64 text of the stop photo; the empty string means no photo, and only a non-empty value
     * produces FotoPonto rows on finishing.
     */
    private String arquivo64Foto = "";
    /**
     * Base64 text of the signature; the empty string means unsigned, which blocks both finish
     * buttons' validation. It is the only value written to the saved instance state.
     */
    private String arquivo64 = "";
    private String assin = null;
    /**
     * Together with path, names the output for Assinatura or CameraActivity; both are reassigned
     * right before each launch, so they always describe the latest request.
     */
    private String file;
    private String path;
    private String rota;
    private String numCel;
    private String idEmpresa;
    private int tipoOperacao;
    /**
     * Progress counters read from preferences in onCreate, incremented and written back after a
     * normal finish, and reset to zero by finalizaRota.
     */
    private int qtdeRealizados;
    private int qtdeOcorrencias;
    private int semLeitura;
    /**
     * Last cached position and its timestamp from preferences; used as start position when the
     * stop has none and as end position when no fix arrives before FinalizaTask runs.
     */
    private String latitudeCache;
    private String longitudeCache;
    private String dtPosicaoCache;
    /**
     * Kept as a string from preferences and parsed with Integer.parseInt when the route is
     * finished, so it must hold a decimal integer at that point.
     */
    private String odometroInicial;
    private Button btnFinalizar;
    private Button btnFinalizarRota;
    private Button btnAssinar;
    private Button btnExcluirAssinatura;
    private Button btnFotoPonto;
    private Button btnExcluirFotoPonto;
    private EditText editNome;
    private EditText editRg;
    private EditText editOdometro;
    private ImageButton btnAwb;
    private Button btnOcorrencia;
    private EditText editAwb;
    private ImageView imgAssinatura;
    private ImageView imgPonto;
    private TextView textOcorrencia;
    private TextView textOdometro;
    private TextView textOdometroInicio;
    private TextView textAwb;
    /**
     * Arrives serialized in the intent, but onResume reloads it from PontoModel by _id, so edits
     * made by other screens, such as a recorded occurrence, replace this copy.
     */
    private Ponto ponto;
    /**
     * Thresholds read from preferences and compared with the odometer difference when finishing
     * the route: kmLimite rejects, mtsTotal asks for confirmation.
     */
    private int mtsTotal;
    private int kmLimite;
    /**
     * Copied into the stop as its execution order, then incremented and saved, so the next
     * finished stop receives the following number.
     */
    private int ordemExecucao;
    /**
     * Non-cancelable progress dialog opened before the database writes; only FinalizaTask
     * dismisses it, right before finish.
     */
    private ProgressDialog dialog;
    private Timer timer;

    /**
     * Never set to false here, so every onConnected call builds the location request.
     */
    private Boolean mRequestingLocationUpdates = true;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Both intervals are 2 * 1000 = 2000 ms, asking the fused provider for a fix roughly every two
     * seconds while updates run.
     */
    private static final long UPDATE_INTERVAL = 2 * 1000;
    private static final long FASTEST_INTERVAL = 2 * 1000;

    /**
     * Number of parts used for both the signature and the photo; each part row records its index
     * from 1 to this value and this value as its total.
     */
    private static int PARTES_FOTO = 10;

    private SharedPreferences settings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalizar_ponto);

        // All route state comes from one shared preferences file; missing keys fall back to empty
        // strings or 0.
        settings          = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        numCel          = settings.getString("numCel", "");
        idEmpresa       = settings.getString("idEmpresa", "");
        latitudeCache   = settings.getString("latitudeCache", "");
        longitudeCache  = settings.getString("longitudeCache", "");
        dtPosicaoCache  = settings.getString("dtPosicaoCache", "");
        qtdeRealizados  = settings.getInt("qtdeRealizados", 0);
        qtdeOcorrencias = settings.getInt("qtdeOcorrencias", 0);
        odometroInicial = settings.getString("odometroInicial", "");
        ordemExecucao   = settings.getInt("ordemExecucao", 0);
        tipoOperacao   = settings.getInt("tipoOperacao", 0);
        mtsTotal   = settings.getInt("mtsTotal", 0);
        kmLimite   = settings.getInt("kmLimite", 0);
        rota   = settings.getString("rota", "");

        // ponto must be present in the intent: the code below and onResume dereference it with no
        // null check.
        ponto           = (Ponto) getIntent().getSerializableExtra("ponto");
        semLeitura      = getIntent().getIntExtra("semLeitura", 0);

        // Built once here; onStart connects it and onStop disconnects it, so location requests are
        // only valid while the activity is started.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        editNome        = findViewById(R.id.editNome);
        editRg          = findViewById(R.id.editRg);
        editOdometro    = findViewById(R.id.editOdometro);
        editAwb         = findViewById(R.id.editAwb);
        textOcorrencia  = findViewById(R.id.textOcorrencia);
        textOdometro    = findViewById(R.id.textOdometro);
        textOdometroInicio    = findViewById(R.id.textOdometroInicio);
        textAwb         = findViewById(R.id.textAwb);
        btnOcorrencia   = findViewById(R.id.btnOcorrencia);
        btnAssinar      = findViewById(R.id.btnAssinar);
        btnExcluirAssinatura = findViewById(R.id.btnExcluirAssinatura);
        btnFotoPonto      = findViewById(R.id.btnFotoPonto);
        btnExcluirFotoPonto = findViewById(R.id.btnExcluirFotoPonto);
        btnFinalizar    = findViewById(R.id.btnFinalizar);
        btnFinalizarRota = findViewById(R.id.btnFinalizarRota);
        btnAwb          = findViewById(R.id.btnAwb);
        imgAssinatura   = findViewById(R.id.imgAssinatura);
        imgPonto   = findViewById(R.id.imgPonto);

        editOdometro.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a lone leading zero is removed: typing "0" first leaves the field empty,
                // while "10" or "100" are kept because the length is then above one.
                if(s.toString().length()==1 && s.toString().startsWith("0")) s.clear();
            }
        });

        // tipoPonto 9 marks the route-ending stop and shows the odometer inputs with the initial
        // reading; in both branches the visible finish button starts disabled until a signature
        // result enables it.
        if(ponto.getTipoPonto() == Global.TP_PONTO_FINAL){
            btnFinalizar.setVisibility(View.GONE);
            btnFinalizarRota.setVisibility(View.VISIBLE);
            editOdometro.setVisibility(View.VISIBLE);
            textOdometro.setVisibility(View.VISIBLE);
            textOdometroInicio.setVisibility(View.VISIBLE);
            textOdometroInicio.setText("Odômetro Inicial: " + odometroInicial);
            btnFinalizarRota.setEnabled(false);
        }else{
            btnFinalizar.setVisibility(View.VISIBLE);
            btnFinalizarRota.setVisibility(View.GONE);
            editOdometro.setVisibility(View.GONE);
            textOdometro.setVisibility(View.GONE);
            textOdometroInicio.setVisibility(View.GONE);
            btnFinalizar.setEnabled(false);
        }

        // AWB input, label and scan button are hidden; a scan result would still be written into
        // editAwb.
        textAwb.setVisibility(View.GONE);
        editAwb.setVisibility(View.GONE);
        btnAwb.setVisibility(View.GONE);

        // Opens the occurrence screen with origem 2 and tipo 2 (for the route-ending stop, the
        // occurrence list, which also asks the final odometer); any occurrence saved there reaches
        // this screen when onResume reloads ponto.
        btnOcorrencia.setOnClickListener(v -> {
            startLocationUpdates();
            Intent intent = new Intent(FinalizarPonto.this, ponto.getTipoPonto() == Global.TP_PONTO_FINAL ? ListaOcorrencias.class : InserirOcorrencia.class);
            intent.putExtra("ponto", ponto);
            intent.putExtra("origem", 2);
            intent.putExtra("tipo", Ocorrencia.TP_OCORR_PROCESSO);
            startActivity(intent);
        });

        // BOTAO ASSINAR
        btnAssinar.setOnClickListener(v -> {
            // Permission is requested only when neither storage permission is granted; after a
            // request the signature screen is not opened, so the user has to tap again, as the
            // STORAGE toast says.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_STORAGE);
            } else {
                // Timestamp-based name in yyyyMMddHHmmss inside the app's private files directory,
                // with a trailing separator so Assinatura can append the file name.
                path = getApplicationContext().getFilesDir().toString() + File.separator;
                file = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

                Intent intent = new Intent(FinalizarPonto.this, Assinatura.class);
                intent.putExtra("path", path);
                intent.putExtra("file", file);
                startActivityForResult(intent, ASSINATURA);
            }
        });

        // BOTAO EXCLUIR ASSINATURA
        btnExcluirAssinatura.setOnClickListener(v -> {
            // Restores the placeholder image and empties arquivo64; btnFinalizarRota becomes
            // enabled only for tipoPonto 9, and its validation still shows "Assinatura é
            // obrigatória" while arquivo64 is empty.
            imgAssinatura.setImageResource(R.mipmap.ic_launcher);
            arquivo64       = "";
            btnAssinar.setEnabled(true);
            btnExcluirAssinatura.setEnabled(false);
            btnFinalizarRota.setEnabled(ponto.getTipoPonto() == Global.TP_PONTO_FINAL);
        });

        // BOTAO FOTO
        btnFotoPonto.setOnClickListener(v -> {
            // Unlike the signature button, no permission is checked before opening CameraActivity;
            // path and file are built the same way.
            path = getApplicationContext().getFilesDir().toString()+File.separator;
            file = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            Intent intent = new Intent(FinalizarPonto.this, CameraActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("file", file);
            intent.putExtra("titulo", "Foto do ponto");
            startActivityForResult(intent, TIRA_FOTO);
        });

        // BOTAO EXCLUIR FOTO
        btnExcluirFotoPonto.setOnClickListener(v -> {
            // Empties arquivo64Foto, so finishing writes no photo part rows until a new photo is
            // taken.
            imgPonto.setImageResource(R.mipmap.ic_launcher);
            arquivo64Foto       = "";
            btnFotoPonto.setEnabled(true);
            btnExcluirFotoPonto.setEnabled(false);
        });

        // Camera permission is checked first, then storage; each request ends the click, and the
        // scanner opens only once both checks pass on a later tap.
        btnAwb.setOnClickListener(view -> {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_STORAGE);
                } else {
                    Intent intent = new Intent(FinalizarPonto.this, BarcodeScanner.class);
                    intent.putExtra("origem", 1);
                    intent.putExtra("titulo", "AWB");
                    startActivityForResult(intent, BARCODE);
                }
            }
        });

        // BOTAO FINALIZAR
        btnFinalizar.setOnClickListener(v -> {
            // The location request is shown only when neither fine nor coarse location is granted,
            // so either one is enough to continue.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                String nome = editNome.getText().toString().trim();
                String rg = editRg.getText().toString().trim();

                // verifica nesse caso se o nome está preenchido e se a assinatura foi feita
                if (nome.equals("") || arquivo64.equals("")) {
                    if (nome.equals("")) editNome.setError("Campo obrigatório");
                    if (arquivo64.equals("")) {
                        Toast.makeText(getApplicationContext(), "Assinatura é obrigatória", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Existem campos obrigatórios pendentes!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Timestamp of two-digit day, month, four-digit year, hours, minutes and
                    // seconds, joined with "_" and the phone number; the same operacaoMobile tags
                    // the stop and every signature and photo part, which groups them.
                    String dataEnvio = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                    String operacaoMobile = dataEnvio + "_" + numCel;

                    ponto.setNome(nome);
                    ponto.setRg(rg);
                    // Marks the stop as situacao 3 and clears both cache timestamps; only when the
                    // start coordinates are null or empty are the cached coordinates and their
                    // timestamp copied in.
                    ponto.setSituacao(3);
                    ponto.setHorarioFim(dataEnvio);
                    ponto.setAssinatura(arquivo64);
                    ponto.setDtPosicaoCacheInicio("");
                    ponto.setDtPosicaoCacheFim("");
                    ponto.setOperacaoMobile(operacaoMobile);
                    ponto.setOrdemExecucao(ordemExecucao);
                    ponto.setRota(rota);
                    if(ponto.getLatitudeInicio() == null || ponto.getLongitudeInicio() == null || ponto.getLatitudeInicio().equals("") || ponto.getLongitudeInicio().equals("")) {
                        ponto.setLatitudeInicio(latitudeCache);
                        ponto.setLongitudeInicio(longitudeCache);
                        ponto.setDtPosicaoCacheInicio(dtPosicaoCache);
                    }

                    // A collection stop (coleta 1) needs at least one object with tipo 2 and
                    // situacao 2, or an occurrence id above zero; other stops always pass.
                    // Example: a collection with no such objects and idOcorrencia 0 keeps realizar
                    // at 0 and only shows the warning toast.
                    int realizar = 0;
                    if(ponto.getColeta() == 1){
                        if(ObjetoModel.listaObjetoByPontoTipoSituacao(this, ponto, 2, 2).size() > 0){
                            realizar = 1;
                        }
                        if(ponto.getIdOcorrencia() > 0){
                            realizar = 1;
                        }
                    }else realizar = 1;

                    if(realizar==1){
                        // For collection stops with an AWB, every AWB record matching the
                        // collected objects is deleted before the stop is saved.
                        if (ponto.getPossuiAwb() == 1) {
                            if(ponto.getColeta() == 1){
                                if(ponto.getPossuiAwb() == 1){
                                    for (Objeto objeto : ObjetoModel.listaObjetoByPontoTipoSituacaoAwb(getApplicationContext(), ponto, 2, 2)) {
                                        AwbModel.deletarAwbByAwb(this, objeto.getAwb());
                                    }
                                }
                            }
                        }

                        dialog = ProgressDialog.show(FinalizarPonto.this, "Aguarde", "Sincronizando dados.", true, false);

                        // Persists the updated stop before the dependent object, signature and
                        // photo rows are created.
                        PontoModel.atualizar(FinalizarPonto.this, ponto);

                        // The collected objects (tipo 2, situacao 2) are copied into ObjetoEntrega
                        // rows with the same _id, tipo 1 and situacao 1, either for
                        // tipoSolicitacao 1 collections or for tipoSolicitacao 2 with
                        // tipoTransporte 2.
                        if(ponto.getTipoSolicitacao() == Global.TP_SOL_ROTA_FIXA){
                            if(ponto.getColeta() == 1) {
                                List<Objeto> objetos = ObjetoModel.listaObjetoByPontoTipoSituacao(this, ponto, 2, 2);

                                for (Objeto objeto : objetos) {
                                    ObjetoEntrega objetoEntrega = new ObjetoEntrega();
                                    objetoEntrega.set_id(objeto.get_id());
                                    objetoEntrega.setNumObjeto(objeto.getNumObjeto());
                                    objetoEntrega.setIdSol(objeto.getIdSol());
                                    objetoEntrega.setTipo(1);
                                    objetoEntrega.setSituacao(1);
                                    objetoEntrega.setPrivado(objeto.getPrivado());
                                    objetoEntrega.setTipoMaterial(objeto.getTipoMaterial());
                                    ObjetoEntregaModel.inserir(this, objetoEntrega);
                                }
                            }
                        }else if(ponto.getTipoSolicitacao() == Global.TP_SOL_AVULSO){
                            if(ponto.getTipoTransporte() == Global.TP_TRANSP_RETIRA) {
                                List<Objeto> objetos = ObjetoModel.listaObjetoByPontoTipoSituacao(this, ponto, 2, 2);

                                for (Objeto objeto : objetos) {
                                    ObjetoEntrega objetoEntrega = new ObjetoEntrega();
                                    objetoEntrega.set_id(objeto.get_id());
                                    objetoEntrega.setNumObjeto(objeto.getNumObjeto());
                                    objetoEntrega.setIdSol(objeto.getIdSol());
                                    objetoEntrega.setTipo(1);
                                    objetoEntrega.setSituacao(1);
                                    objetoEntrega.setPrivado(objeto.getPrivado());
                                    objetoEntrega.setTipoMaterial(objeto.getTipoMaterial());
                                    ObjetoEntregaModel.inserir(this, objetoEntrega);
                                }
                            }
                        }

                        // When tipoLocal is 5 and the intent flagged semLeitura 1, each labelled
                        // ObjetoEntrega is deleted and re-inserted as an Objeto of this stop with
                        // tipo 1 and situacao 2.
                        if(ponto.getTipoLocal() == Global.TP_LOCAL_NTO){
                            if(semLeitura==1){
                                int item = 1;

                                List<ObjetoEntrega> objetoEntregas = ObjetoEntregaModel.listaObjetosComEtiqueta(FinalizarPonto.this);
                                for (ObjetoEntrega objetoEntrega : objetoEntregas) {
                                    dataEnvio = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());

                                    ObjetoEntregaModel.deletarObjeto(FinalizarPonto.this, objetoEntrega);

                                    // The running item suffix keeps the key distinct when several
                                    // objects share the same second: two objects read together end
                                    // with "_1" and "_2".
                                    String operacaoMobileObjeto = dataEnvio + "_" + objetoEntrega.getNumObjeto() + "_" + numCel + "_" + item;
                                    item++;

                                    Objeto objeto = new Objeto();
                                    objeto.setNumObjeto(objetoEntrega.getNumObjeto());
                                    objeto.setIdRotaPonto(ponto.getIdRotaPonto());
                                    objeto.setIdPonto(ponto.getIdPonto());
                                    objeto.setIdSol(objetoEntrega.getIdSol());
                                    objeto.setDtLeitura(dataEnvio);
                                    objeto.setTipo(1);
                                    objeto.setSituacao(2);
                                    objeto.setOperacaoMobileObjeto(operacaoMobileObjeto);
                                    objeto.setPrivado(objetoEntrega.getPrivado());
                                    ObjetoModel.inserir(this, objeto);
                                }
                            }
                        }

                        // verifica assinatura
                        if (!arquivo64.equals("")) {
                            // Splits the signature into ten slices of length tamanhoTotal / 10,
                            // taken from ponto.getAssinatura(), which was just set to arquivo64;
                            // the last slice also takes the remainder. Example: 1005 characters
                            // give tamanhoParte 100, part i covering 100·i up to 100·i + 100 and
                            // the tenth part the last 105.
                            int tamanhoTotal = ponto.getAssinatura().length();
                            int partes = PARTES_FOTO;
                            int tamanhoParte = tamanhoTotal / partes;
                            String[] assinaturas = new String[partes];
                            for (int i = 0; i < partes; i++) {
                                if (i == 0) assinaturas[i] = ponto.getAssinatura().substring(0, tamanhoParte);
                                else if (i > 0 && i < partes - 1)
                                    assinaturas[i] = ponto.getAssinatura().substring(tamanhoParte * i, (i + 1) * tamanhoParte);
                                else assinaturas[i] = ponto.getAssinatura().substring(tamanhoParte * i); // a última parte leva o resto da divisão
                            }

                            // Part rows go to AssinaturaPonto keyed by the stop's _id and
                            // idRotaPonto for tipoSolicitacao 1, and to AssinaturaPontoAvulso
                            // keyed by idMov otherwise; both carry idSol and operacaoMobile.
                            if(ponto.getTipoSolicitacao() == Global.TP_SOL_ROTA_FIXA) {
                                for (int i = 0; i < partes; i++) {
                                    AssinaturaPonto assinaturaPonto = new AssinaturaPonto();
                                    assinaturaPonto.setIdPonto(ponto.get_id());
                                    assinaturaPonto.setIdRotaPonto(ponto.getIdRotaPonto());
                                    assinaturaPonto.setParte(i + 1);
                                    assinaturaPonto.setPartes(partes);
                                    assinaturaPonto.setTamanho(assinaturas[i].length());
                                    assinaturaPonto.setAssinatura(assinaturas[i]);
                                    assinaturaPonto.setOperacaoMobile(operacaoMobile);
                                    assinaturaPonto.setIdSol(ponto.getIdSol());

                                    AssinaturaPontoModel.inserir(getApplicationContext(), assinaturaPonto);
                                }
                            }else{
                                for (int i = 0; i < partes; i++) {
                                    AssinaturaPontoAvulso assinaturaPonto = new AssinaturaPontoAvulso();
                                    assinaturaPonto.setIdMov(ponto.getIdMov());
                                    assinaturaPonto.setIdSol(ponto.getIdSol());
                                    assinaturaPonto.setParte(i + 1);
                                    assinaturaPonto.setPartes(partes);
                                    assinaturaPonto.setTamanho(assinaturas[i].length());
                                    assinaturaPonto.setAssinatura(assinaturas[i]);
                                    assinaturaPonto.setOperacaoMobile(operacaoMobile);

                                    AssinaturaPontoAvulsoModel.inserir(getApplicationContext(), assinaturaPonto);
                                }
                            }
                        }

                        // verifica foto
                        if (!arquivo64Foto.equals("")) {
                            // The photo uses the same ten-way slicing as the signature, but its
                            // rows always go to FotoPonto with tipoFoto 2, whatever the request
                            // type.
                            int tamanhoTotal = arquivo64Foto.length();
                            int partes = PARTES_FOTO;
                            int tamanhoParte = tamanhoTotal / partes;
                            String[] fotos = new String[partes];
                            for (int i = 0; i < partes; i++) {
                                if (i == 0) fotos[i] = arquivo64Foto.substring(0, tamanhoParte);
                                else if (i > 0 && i < partes - 1)
                                    fotos[i] = arquivo64Foto.substring(tamanhoParte * i, (i + 1) * tamanhoParte);
                                else fotos[i] = arquivo64Foto.substring(tamanhoParte * i); // a última parte leva o resto da divisão
                            }

                            for (int i = 0; i < partes; i++) {
                                FotoPonto fotoPonto = new FotoPonto();
                                fotoPonto.setIdPonto(ponto.get_id());
                                fotoPonto.setIdRotaPonto(ponto.getIdRotaPonto());
                                fotoPonto.setParte(i + 1);
                                fotoPonto.setPartes(partes);
                                fotoPonto.setTamanho(fotos[i].length());
                                fotoPonto.setFoto(fotos[i]);
                                fotoPonto.setOperacaoMobile(operacaoMobile);
                                fotoPonto.setIdSol(ponto.getIdSol());
                                fotoPonto.setTipoFoto(Global.TP_FOTO_PONTO);

                                FotoPontoModel.inserir(getApplicationContext(), fotoPonto);
                            }
                        }

                        // The occurrence counter rises only when the stop carries an occurrence,
                        // so it counts a subset of the finished stops.
                        qtdeRealizados++;
                        if (ponto.getIdOcorrencia() > 0) qtdeOcorrencias++;

                        Log.d("qtdeRealizados", "" + qtdeRealizados);
                        Log.d("qtdeOcorrencias", "" + qtdeOcorrencias);

                        ordemExecucao++;

                        // commit writes synchronously, so the new counters and rejeitarRota false
                        // are stored before the location request and the delayed task begin.
                        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
                        editor.putInt("qtdeRealizados", qtdeRealizados);
                        editor.putInt("qtdeOcorrencias", qtdeOcorrencias);
                        editor.putInt("ordemExecucao", ordemExecucao);
                        editor.putBoolean("rejeitarRota", false);
                        editor.commit();

                        // Once the client is connected, each fix from now on reaches
                        // onLocationChanged, which saves end coordinates; the six-second timer then
                        // runs FinalizaTask on a background thread to close the screen.
                        if (mGoogleApiClient.isConnected())
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                        timer = new Timer();
                        timer.schedule(new FinalizaTask(), 6000);
                    }else{
                        Toast.makeText(this, "Nenhum objeto coletado. É necessário registrar uma ocorrência.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        btnFinalizarRota.setOnClickListener(v -> {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                // Same validation as a normal finish, with the odometer added as a required field;
                // the TextWatcher already keeps the field from holding a lone "0".
                String odo = editOdometro.getText().toString().trim();
                String nome = editNome.getText().toString().trim();
                String rg = editRg.getText().toString().trim();

                // verifica nesse caso se o nome está preenchido e se a assinatura foi feita
                if (nome.equals("") || arquivo64.equals("") || odo.equals("")) {
                    if (nome.equals("")) editNome.setError("Campo obrigatório");
                    if (odo.equals("")) editOdometro.setError("Campo obrigatório");
                    if (arquivo64.equals("")) {
                        Toast.makeText(getApplicationContext(), "Assinatura é obrigatória", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Existem campos obrigatórios pendentes!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    int continua = 0;

                    // Both values go through Integer.parseInt, which throws NumberFormatException
                    // on non-numeric text. Example: initial 1000, final 1150 gives a difference of
                    // 150; with kmLimite 300 and mtsTotal 100 that yields continua 2, 80 would
                    // yield 1, 400 would yield -1, and a final of 1000 hits the error branch.
                    if ((Integer.parseInt(odo) >= (Integer.parseInt(odometroInicial)+1))){
                        Integer odometroDiferenca = (Integer.parseInt(odo)-Integer.parseInt(odometroInicial));
                        Log.d("mtsTotal", "" + mtsTotal);
                        Log.d("kmLimite", "" + kmLimite);
                        Log.d("odometroInicial", "" + odometroInicial);
                        Log.d("odometroFinal", "" + odo);
                        Log.d("odometroDiferenca", "" + odometroDiferenca);

                        if (odometroDiferenca > kmLimite) {
                            continua = -1;
                        } else if (odometroDiferenca > mtsTotal) {
                            continua = 2;
                        } else {
                            continua = 1;
                        }
                    }else{
                        editOdometro.setError("Odometro final não pode ser menor que odometro inicial");
                        continua=0;
                    }

                    // 1 finishes right away, 2 shows the confirmation dialog under its tag, -1
                    // reports the limit, and 0 leaves only the field error already set.
                    if (continua == 1){
                        finalizaRota();
                    } else if(continua == 2){
                        DialogFragment dialog = new ConfirmaOdometroFimDialogFragment();
                        dialog.show(getSupportFragmentManager(), "Confirmar Finalização");
                    }else if(continua == -1){
                        Toast.makeText(this, "Odometro exede o limite de "+ kmLimite +" km's", Toast.LENGTH_SHORT).show();
                        editOdometro.setError("Odometro exede o limite de "+ kmLimite +"km's");
                    }
                }
            }
        });

        // After recreation the saved signature string is decoded again into a 213x160 thumbnail
        // and the signature and finish buttons are set to match.
        if(savedInstanceState!=null){
            String strByte64 = savedInstanceState.getString("arquivo64");
            if(!strByte64.equals("")){
                byte[] byGetBytes = Base64.decode(strByte64, Base64.DEFAULT);
                Bitmap bmp2 = BitmapFactory.decodeByteArray(byGetBytes, 0, byGetBytes.length);
                Bitmap b = Bitmap.createScaledBitmap(bmp2, 213, 160, true);
                imgAssinatura.setImageBitmap(b);

                arquivo64 = strByte64;
                btnAssinar.setEnabled(false);
                btnExcluirAssinatura.setEnabled(true);
                (ponto.getTipoPonto() == Global.TP_PONTO_FINAL ? btnFinalizarRota : btnFinalizar).setEnabled(true);
            }else{
                btnAssinar.setEnabled(true);
                btnExcluirAssinatura.setEnabled(false);
            }
        }
    }

    /**
     * Finishes the whole route: it saves the stop with its final odometer, turns pending delivery
     * and labelled objects into Objeto rows, writes signature and photo parts, clears route
     * history and route preferences, then starts the same location-and-timer closing as a normal
     * stop.
     */
    @SuppressLint("MissingPermission")
    public void finalizaRota(){
        // Unlike the normal finish, the dialog opens before any field is read, and the name and RG
        // are stored without trimming.
        dialog = ProgressDialog.show(FinalizarPonto.this, "Aguarde", "Sincronizando dados.", true, false);

        String dataEnvio = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        String operacaoMobile = dataEnvio + "_" + numCel;

        ponto.setNome(editNome.getText().toString());
        ponto.setRg(editRg.getText().toString());
        ponto.setOdometroFinal(editOdometro.getText().toString());
        ponto.setSituacao(3);
        ponto.setHorarioFim(dataEnvio);
        ponto.setAssinatura(arquivo64);
        ponto.setDtPosicaoCacheInicio("");
        ponto.setDtPosicaoCacheFim("");
        ponto.setOperacaoMobile(operacaoMobile);
        ponto.setRota(rota);
        if(ponto.getLatitudeInicio() == null || ponto.getLongitudeInicio() == null || ponto.getLatitudeInicio().equals("") || ponto.getLongitudeInicio().equals("")) {
            ponto.setLatitudeInicio(latitudeCache);
            ponto.setLongitudeInicio(longitudeCache);
            ponto.setDtPosicaoCacheInicio(dtPosicaoCache);
        }

        PontoModel.atualizar(FinalizarPonto.this, ponto);

        // Delivery stops (entrega 1) move every unlabelled ObjetoEntrega into an Objeto of this
        // stop; this key carries no item suffix, unlike the labelled branch below.
        if(ponto.getEntrega() == 1){
            Log.d("oi", "tem entrega sim!");

            List<ObjetoEntrega> objetoEntregas = ObjetoEntregaModel.listaObjetosSemEtiqueta(FinalizarPonto.this);
            for (ObjetoEntrega objetoEntrega : objetoEntregas) {
                ObjetoEntregaModel.deletarObjeto(FinalizarPonto.this, objetoEntrega);

                dataEnvio = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                String opMobileObjeto = dataEnvio + "_" + objetoEntrega.getNumObjeto() + "_" + numCel;

                Objeto objeto = new Objeto();
                objeto.setNumObjeto(objetoEntrega.getNumObjeto());
                objeto.setIdRotaPonto(ponto.getIdRotaPonto());
                objeto.setIdPonto(ponto.getIdPonto());
                objeto.setIdSol(objetoEntrega.getIdSol());
                objeto.setDtLeitura(dataEnvio);
                objeto.setTipo(1);
                objeto.setSituacao(2);
                objeto.setOperacaoMobileObjeto(opMobileObjeto);
                objeto.setPrivado(objetoEntrega.getPrivado());
                ObjetoModel.inserir(FinalizarPonto.this, objeto);
            }
        }

        if(ponto.getTipoLocal() == Global.TP_LOCAL_NTO){
            if(semLeitura == 1){
                int item = 1;

                List<ObjetoEntrega> objetoEntregas = ObjetoEntregaModel.listaObjetosComEtiqueta(FinalizarPonto.this);

                for (ObjetoEntrega objetoEntrega : objetoEntregas) {
                    dataEnvio = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());

                    ObjetoEntregaModel.deletarObjeto(FinalizarPonto.this, objetoEntrega);

                    String operacaoMobileObjeto = dataEnvio + "_" + objetoEntrega.getNumObjeto() + "_" + numCel + "_" + item;
                    item++;

                    Objeto objeto = new Objeto();
                    objeto.setNumObjeto(objetoEntrega.getNumObjeto());
                    objeto.setIdRotaPonto(ponto.getIdRotaPonto());
                    objeto.setIdPonto(ponto.getIdPonto());
                    objeto.setIdSol(objetoEntrega.getIdSol());
                    objeto.setDtLeitura(dataEnvio);
                    objeto.setTipo(1);
                    objeto.setSituacao(2);
                    objeto.setOperacaoMobileObjeto(operacaoMobileObjeto);
                    objeto.setPrivado(objetoEntrega.getPrivado());
                    ObjetoModel.inserir(FinalizarPonto.this, objeto);
                }
            }
        }

        // verifica assinatura
        if (!arquivo64.equals("")) {
            // Same ten-way split as in the normal finish, but the parts are always stored as
            // AssinaturaPonto, never as the avulso variant.
            int tamanhoTotal = ponto.getAssinatura().length();
            int partes = PARTES_FOTO;
            int tamanhoParte = tamanhoTotal / partes;
            String[] assinaturas = new String[partes];
            for (int i = 0; i < partes; i++) {
                if (i == 0) assinaturas[i] = ponto.getAssinatura().substring(0, tamanhoParte);
                else if (i > 0 && i < partes - 1)
                    assinaturas[i] = ponto.getAssinatura().substring(tamanhoParte * i, (i + 1) * tamanhoParte);
                else assinaturas[i] = ponto.getAssinatura().substring(tamanhoParte * i); // a última parte leva o resto da divisão
            }

            for (int i = 0; i < partes; i++) {
                AssinaturaPonto assinaturaPonto = new AssinaturaPonto();
                assinaturaPonto.setIdPonto(ponto.get_id());
                assinaturaPonto.setIdRotaPonto(ponto.getIdRotaPonto());
                assinaturaPonto.setParte(i + 1);
                assinaturaPonto.setPartes(partes);
                assinaturaPonto.setTamanho(assinaturas[i].length());
                assinaturaPonto.setAssinatura(assinaturas[i]);
                assinaturaPonto.setOperacaoMobile(operacaoMobile);
                assinaturaPonto.setIdSol(ponto.getIdSol());

                AssinaturaPontoModel.inserir(getApplicationContext(), assinaturaPonto);
            }
        }

        // verifica foto
        if (!arquivo64Foto.equals("")) {
            int tamanhoTotal = arquivo64Foto.length();
            int partes = PARTES_FOTO;
            int tamanhoParte = tamanhoTotal / partes;
            String[] fotos = new String[partes];
            for (int i = 0; i < partes; i++) {
                if (i == 0) fotos[i] = arquivo64Foto.substring(0, tamanhoParte);
                else if (i > 0 && i < partes - 1)
                    fotos[i] = arquivo64Foto.substring(tamanhoParte * i, (i + 1) * tamanhoParte);
                else fotos[i] = arquivo64Foto.substring(tamanhoParte * i); // a última parte leva o resto da divisão
            }

            for (int i = 0; i < partes; i++) {
                FotoPonto fotoPonto = new FotoPonto();
                fotoPonto.setIdPonto(ponto.get_id());
                fotoPonto.setIdRotaPonto(ponto.getIdRotaPonto());
                fotoPonto.setParte(i + 1);
                fotoPonto.setPartes(partes);
                fotoPonto.setTamanho(fotos[i].length());
                fotoPonto.setFoto(fotos[i]);
                fotoPonto.setOperacaoMobile(operacaoMobile);
                fotoPonto.setIdSol(ponto.getIdSol());
                fotoPonto.setTipoFoto(Global.TP_FOTO_PONTO);

                FotoPontoModel.inserir(getApplicationContext(), fotoPonto);
            }
        }

        // Removes every stored route history row, since the route is ending.
        PontoRotaHistoricoModel.deletarTodos(FinalizarPonto.this);

        // Zeroes the route identifiers, type, counters and execution order, empties the route
        // name, and sets rejeitarRota true, so later screens see no active route.
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
        editor.putInt("idMov", 0);
        editor.putInt("idRota", 0);
        editor.putInt("idRotaPonto", 0);
        editor.putInt("tipoOperacao", 0);
        editor.putInt("caixa", 0);

        editor.putInt("mtsTotal", 0);
        editor.putString("rota", "");

        editor.putInt("qtdeRealizados", 0);
        editor.putInt("qtdeOcorrencias", 0);
        editor.putInt("qtdeTotal", 0);
        editor.putInt("ordemExecucao", 0);
        editor.putBoolean("rejeitarRota", true);
        editor.commit();

        // Only a connected client has mLocationRequest from onConnected; otherwise FinalizaTask
        // uses the cached position. The annotation on the method suppresses the lint permission
        // warning for this call.
        if (mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        timer = new Timer();
        timer.schedule(new FinalizaTask(), 6000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rereads the stop by _id each time the screen returns, so later finishes work on what the
        // database holds, including occurrences added elsewhere.
        ponto = PontoModel.getPontoById(this, ponto.get_id());

        if(ponto.getIdOcorrencia() > 0) textOcorrencia.setText(ponto.getOcorrencia());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads back after recreation.
        outState.putString("arquivo64", arquivo64);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The signature image file is decoded, recompressed as JPEG at quality 90 and
        // Base64-encoded with DEFAULT flags; that text is decoded again for a 213x160 preview, and
        // the temporary file is then deleted.
        if(requestCode==ASSINATURA){
            if(resultCode==RESULT_OK){
                String arquivo = data.getStringExtra("arquivo");
                Bitmap bmp = BitmapFactory.decodeFile(arquivo);

                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, bao);
                byte[] ba = bao.toByteArray();
                arquivo64 = Base64.encodeToString(ba, Base64.DEFAULT);

                byte[] byGetBytes = Base64.decode(arquivo64, Base64.DEFAULT);
                Bitmap bmp2 = BitmapFactory.decodeByteArray(byGetBytes, 0, byGetBytes.length);
                Bitmap b = Bitmap.createScaledBitmap(bmp2, 213, 160, true);
                imgAssinatura.setImageBitmap(b);

                new File(arquivo).delete();

                btnAssinar.setEnabled(false);
                btnExcluirAssinatura.setEnabled(true);
                // A signature is what enables finishing: the route button for tipoPonto 9, the
                // normal button for any other type.
                if(ponto.getTipoPonto()==Global.TP_PONTO_FINAL){
                    btnFinalizarRota.setEnabled(true);
                }else {
                    btnFinalizar.setEnabled(true);
                }
            }
        }else if(requestCode == BARCODE){
            if(resultCode==RESULT_OK) {
                int origem = data.getIntExtra("origem", 0);
                String valor = data.getStringExtra("scanResult");

                // Only results tagged origem 1 are treated as AWB reads and copied into the hidden
                // editAwb field.
                if (origem == 1) { // leu awb
                    Log.d("retornoLeitura", valor);
                    editAwb.setText(valor);
                }
            }
        }else if(requestCode==TIRA_FOTO){
            if(resultCode==RESULT_OK){
                // Same encode, preview and delete sequence as the signature, storing the result in
                // arquivo64Foto and swapping the photo buttons.
                String arquivo = data.getStringExtra("arquivo");
                Bitmap bmp = BitmapFactory.decodeFile(arquivo);

                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, bao);
                byte[] ba = bao.toByteArray();
                arquivo64Foto = Base64.encodeToString(ba, Base64.DEFAULT);

                byte[] byGetBytes = Base64.decode(arquivo64Foto, Base64.DEFAULT);
                Bitmap bmp2 = BitmapFactory.decodeByteArray(byGetBytes, 0, byGetBytes.length);
                Bitmap b = Bitmap.createScaledBitmap(bmp2, 213, 160, true);
                imgPonto.setImageBitmap(b);

                new File(arquivo).delete();

                btnFotoPonto.setEnabled(false);
                btnExcluirFotoPonto.setEnabled(true);
            }
        }
    }

    // INICIO LOCATION API

    @Override
    protected void onStart() {
        super.onStart();
        // Connection is asynchronous; onConnected later builds mLocationRequest, which the finish
        // paths need.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting while a finish is pending stops further fixes; FinalizaTask then falls
        // back to the cached position.
        mGoogleApiClient.disconnect();
        Log.d("mGoogleApiClient","desconectou");
    }

    /**
     * High-accuracy request using the two-second intervals; it is only built here, and updates
     * start only when a finish path calls requestLocationUpdates.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (mRequestingLocationUpdates) {
            createLocationRequest();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix overwrites the end coordinates as decimal strings and saves the whole stop, so
        // the last fix before FinalizaTask is the one kept.
        ponto.setLatitudeFim(""+location.getLatitude());
        ponto.setLongitudeFim(""+location.getLongitude());
        if(!ponto.getLatitudeFim().equals("") && !ponto.getLongitudeFim().equals("") && ponto.getLatitudeFim() != null && ponto.getLongitudeFim() != null){
            PontoModel.atualizar(this, ponto);
        }else{
            ponto.setLatitudeFim("");
            ponto.setLongitudeFim("");
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }

    protected void startLocationUpdates() {
    }

    // FIM LOCATION API

    class FinalizaTask extends TimerTask{
        /**
         * Runs once on the Timer thread six seconds after a finish; cancel discards the timer so
         * its thread ends after this run.
         */
        @Override
        public void run() {
            timer.cancel();

            // If no fix arrived, the end coordinates and their timestamp come from the cached
            // position loaded in onCreate.
            if(ponto.getLatitudeFim() == null || ponto.getLongitudeFim() == null || ponto.getLatitudeFim().equals("") || ponto.getLongitudeFim().equals("")) {
                ponto.setLatitudeFim(latitudeCache);
                ponto.setLongitudeFim(longitudeCache);
                ponto.setDtPosicaoCacheFim(dtPosicaoCache);
            }

            PontoModel.atualizar(FinalizarPonto.this, ponto);

            // These Utilidades checks run in this order with the application context after the
            // final save, before the dialog closes and the activity finishes.
            Utilidades.verificaPontos(getApplicationContext());
            Utilidades.verificaAssinaturas(getApplicationContext());
            Utilidades.verificaFotosPontos(getApplicationContext());
            Utilidades.verificaFotosPontosAvulso(getApplicationContext());
            Utilidades.verificaAssinaturasAvulso(getApplicationContext());

            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grants and denials only show a toast; the original action is not resumed, so the user
        // has to repeat it.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permissão de localização definida com sucesso. Finalize o ponto novamente.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permissão de localização negada. O aplicativo não funcionará corretamente", Toast.LENGTH_LONG).show();
                }
                break;
            case MY_PERMISSIONS_REQUEST_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permissão de armazenamento definida com sucesso. Assine novamente.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permissão de armazenamento negada. O aplicativo não funcionará corretamente", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
