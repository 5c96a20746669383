/*
 * Lets the user record an occurrence against a PontoAvulso passed in the launching Intent, pick
 * the occurrence from a spinner and optionally attach a photo taken in CameraActivity. The photo
 * comes back as a file path, is JPEG-compressed and Base64-encoded into arquivo64, stored on the
 * point, and shown as a thumbnail. Finishing saves the occurrence, cuts arquivo64 into PARTES_FOTO
 * FotoPontoAvulso records that share one operacaoMobile key, and then, depending on origem, either
 * closes at once or marks the point finished and waits for a GPS fix. The GoogleApiClient is
 * connected in onStart, and onConnected builds the LocationRequest that confirmaOcorrencia later
 * uses. After six seconds FinalizaTask fills any missing end coordinates from the cached position,
 * saves the point and runs the Utilidades checks.
 */
package br.com.selteren.cpmtracking.afip.avulso;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.core.app.ActivityCompat;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.camera.CameraActivity;
import br.com.selteren.cpmtracking.afip.adapter.OcorrenciaAdapter;
import br.com.selteren.cpmtracking.afip.avulso.bean.FotoPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.FotoPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.OcorrenciaModel;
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
 * The activity is its own connection and location listener, so location fixes arrive in
 * onLocationChanged once confirmaOcorrencia registers it.
 */
public class InserirOcorrenciaAvulso extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request codes are matched only in onRequestPermissionsResult; their values just need to
     * differ from each other.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 213;
    /**
     * Both intervals are in milliseconds, so fixes are asked for about every 2 seconds and
     * delivered no faster.
     */
    private static final long UPDATE_INTERVAL = 2000; /* 2 secs */
    private static final long FASTEST_INTERVAL = 2000; /* 2 sec */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private SharedPreferences settings;
    /**
     * The cached position and its time are read once in onCreate and serve as fallback start and
     * end coordinates when no fix is available.
     */
    private String latitudeCache;
    private String longitudeCache;
    private String dtPosicaoCache;
    private int qtdeRealizados;
    /**
     * Counters loaded from preferences, incremented on an origem 1 finish and written back there.
     */
    private int qtdeOcorrencias;
    private List<Ocorrencia> ocorrencias = new ArrayList<Ocorrencia>();
    private Spinner spinnerOcorrencia;
    private ImageView imgFoto;
    private Button btnFoto;
    private Button btnExcluirFoto;
    private Button btnFinalizar;
    /**
     * Request code for CameraActivity, checked in onActivityResult.
     */
    private static final int TIRA_FOTO = 102;
    private String path;
    private String file;
    private String fotoRetorno = "";
    private Ocorrencia ocorrenciaSelecionada;
    private PontoAvulso pontoAvulso;
    private ProgressDialog dialog;
    /**
     * Every photo is always stored as this many FotoPontoAvulso records.
     */
    private static int PARTES_FOTO = 15;
    private String foto = null;
    /**
     * Never changed in this class, so onConnected always builds the location request.
     */
    private Boolean mRequestingLocationUpdates = true;
    private String numCel;
    private String idEmpresa;
    private int origem;
    private int tipo;

    /**
     * Base64 JPEG of the current photo; an empty string means no photo, and the split in
     * confirmaOcorrencia reads from this field.
     */
    private String arquivo64 = "";

    /**
     * A new Timer is created for each finish, and FinalizaTask cancels it when it runs.
     */
    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inserir_ocorrencia);
        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idEmpresa = settings.getString("idEmpresa", "");


        latitudeCache = settings.getString("latitudeCache", "");
        longitudeCache = settings.getString("longitudeCache", "");
        dtPosicaoCache = settings.getString("dtPosicaoCache", "");

        qtdeRealizados = settings.getInt("qtdeRealizados", 0);
        qtdeOcorrencias = settings.getInt("qtdeOcorrencias", 0);

        // Every handler below dereferences pontoAvulso, so the activity must be started with this
        // extra.
        pontoAvulso = (PontoAvulso) getIntent().getSerializableExtra("pontoAvulso");
        origem = getIntent().getIntExtra("origem", 0);
        tipo = getIntent().getIntExtra("tipo", 0);

        // Built here but connected only in onStart, so the location request does not exist until
        // onConnected has run.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        setSupportActionBar(findViewById(R.id.toolbar));

        spinnerOcorrencia = findViewById(R.id.spinnerOcorrencia);
        imgFoto = findViewById(R.id.imgFoto);
        btnFoto = findViewById(R.id.btnFoto);
        btnExcluirFoto = findViewById(R.id.btnExcluirFoto);
        btnFinalizar = findViewById(R.id.btnFinalizar);

        btnFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos go to the app's private files directory; the name is a second-resolution
                // timestamp, so two shots within the same second get the same name.
                path = getApplicationContext().getFilesDir().toString() + File.separator;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                file = dateFormat.format(new Date());
                Intent it = new Intent(InserirOcorrenciaAvulso.this, CameraActivity.class);
                it.putExtra("path", path);
                it.putExtra("file", file);
                it.putExtra("titulo", "Foto para ocorrência");
                startActivityForResult(it, TIRA_FOTO);
            }
        });

        btnExcluirFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the button states lets a new photo be taken after the current one is
                // removed.
                btnFoto.setEnabled(true);
                btnExcluirFoto.setEnabled(false);

                String file = (String) imgFoto.getTag();

                // Clearing the point's foto and arquivo64 together makes confirmaOcorrencia skip
                // the photo split, and the placeholder icon replaces the thumbnail.
                pontoAvulso.setFoto("");
                PontoAvulsoModel.atualizar(InserirOcorrenciaAvulso.this, pontoAvulso);
                arquivo64 = "";
                imgFoto.setImageResource(R.mipmap.ic_launcher);
            }
        });

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ocorrenciaSelecionada = (Ocorrencia) spinnerOcorrencia.getSelectedItem();
                // A spinner item with id 0 counts as "nothing selected"; otherwise the finish runs
                // with an empty odometer value.
                if (ocorrenciaSelecionada.get_id() == 0) {
                    Toast.makeText(InserirOcorrenciaAvulso.this, "Seleciona uma ocorrência!", Toast.LENGTH_SHORT).show();
                } else
                    confirmaOcorrencia("");
            }
        });

        // Only a recreated activity restores the photo; it rebuilds the thumbnail from the saved
        // Base64 string and sets the buttons to match. On a fresh start the buttons keep their
        // layout states.
        if (savedInstanceState != null) {
            arquivo64 = savedInstanceState.getString("arquivo64", "");
            if (!arquivo64.equals("")) {
                byte[] recreateBytes = Base64.decode(arquivo64, Base64.DEFAULT);
                Bitmap bitmapRecran = BitmapFactory.decodeByteArray(recreateBytes, 0, recreateBytes.length);
                Bitmap fotoRedimensionada = Bitmap.createScaledBitmap(bitmapRecran, 213, 160, true);
                imgFoto.setImageBitmap(fotoRedimensionada);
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
        // Keeps the photo across a recreation; onCreate restores it.
        outState.putString("arquivo64", arquivo64);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is reloaded on every resume, so the spinner always shows the current
        // occurrences for this tipo.
        carregaLista();
    }

    public void carregaLista() {
        // The occurrences are filtered by the tipo taken from the launching Intent.
        ocorrencias = OcorrenciaModel.listarOcorrenciasForSpinner(InserirOcorrenciaAvulso.this, tipo);
        spinnerOcorrencia.setAdapter(new OcorrenciaAdapter(InserirOcorrenciaAvulso.this, ocorrencias));
    }

    /**
     * Copies the selected occurrence and the odometer value onto the point and saves it before any
     * photo parts are written.
     */
    public void confirmaOcorrencia(String odometro) {
        // Closing the point (origem 1) needs location: without it the permission is asked for and
        // nothing is written, so finishing again after granting it stores the photo parts once.
        if (origem == 1 && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            return;
        }
        ocorrenciaSelecionada = (Ocorrencia) spinnerOcorrencia.getSelectedItem();
        pontoAvulso.setIdOcorrencia(ocorrenciaSelecionada.get_id());
        pontoAvulso.setOcorrencia(ocorrenciaSelecionada.getOcorrencia());
        pontoAvulso.setOdometroFinal(odometro);

        PontoAvulsoModel.atualizar(InserirOcorrenciaAvulso.this, pontoAvulso);
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        Date date = new Date();
        // One timestamp is used both as horarioFim and as the prefix of operacaoMobile, for
        // example op followed by "_" and numCel, which links the point update to its photo parts.
        String op = dateFormat.format(date);
        String operacaoMobile = op + "_" + numCel;

        // Whether there is a photo is judged from arquivo64, the photo of this screen, from which
        // the parts are cut.
        if (!arquivo64.equals("")) {
            // Divide a foto em partes, gravadas uma a uma; a última leva o restante
            int partes = PARTES_FOTO;
            // Each part is length divided by 15 with integer division, and the last part takes
            // the remainder. For a 3007-character string, tamanho is 200, part i covers 200*i up
            // to 200*(i+1), and the fifteenth covers 2800 to the end.
            int tamanho = (arquivo64.length() / partes);

            String[] arquivos;
            arquivos = new String[partes];

            for (int i = 0; i < partes ; i++){
                if(i == 0) {
                    arquivos[i] = arquivo64.substring(0, tamanho);
                }
                else if(i > 0 && i <= partes-1)
                    arquivos[i] = i == partes - 1
                            ? arquivo64.substring(tamanho * i)
                            : arquivo64.substring((tamanho * i), (tamanho * (i + 1)));
            }

            for (int i = 0; i < arquivos.length; i++) {
                // Each record has the same idMov, idSol and operacaoMobile, a 1-based parte, the
                // total partes and its own length, so the receiver can put the parts back in
                // order.
                FotoPontoAvulso fp = new FotoPontoAvulso();
                fp.setIdMov(pontoAvulso.getIdMov());
                fp.setIdSol(pontoAvulso.getIdSol());
                fp.setParte(i+1);
                fp.setPartes(arquivos.length);
                fp.setTamanho(arquivos[i].length());
                fp.setFoto(arquivos[i]);
                fp.setOperacaoMobile(operacaoMobile);
                fp.setTipoFoto(Global.TP_FOTO_OCORRENCIA);
                FotoPontoAvulsoModel.inserir(getApplicationContext(), fp);
            }
        }

        Toast.makeText(this, "Ocorrência registrada com sucesso.", Toast.LENGTH_SHORT).show();

        // origem 1 runs the full finish with location, origem 2 closes right away, and any other
        // value leaves the activity open.
        if(origem == 1) {
            // Pega a posição atual através do GPS
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                // The dialog cannot be cancelled and stays until FinalizaTask dismisses it.
                dialog = ProgressDialog.show(InserirOcorrenciaAvulso.this, "Aguarde", "Sincronizando dados.", true, false);

                pontoAvulso.setNome("");
                pontoAvulso.setRg("");
                // The point is marked with situacao 3 and its finishing time, and the name, rg,
                // signature and cache-time fields are cleared before the start coordinates are
                // checked.
                pontoAvulso.setSituacao(3);
                pontoAvulso.setHorarioFim(op);
                pontoAvulso.setAssinatura("");
                pontoAvulso.setDtPosicaoCacheInicio("");
                pontoAvulso.setDtPosicaoCacheFim("");
                pontoAvulso.setOperacaoMobile(operacaoMobile);

                // When the start coordinates are empty, they are taken from the cached position
                // along with its time.
                if ((pontoAvulso.getLatitudeInicio().equals("")) || (pontoAvulso.getLongitudeInicio().equals("")) || (pontoAvulso.getLatitudeInicio() == null) || (pontoAvulso.getLongitudeInicio() == null)) {
                    pontoAvulso.setLatitudeInicio(latitudeCache);
                    pontoAvulso.setLongitudeInicio(longitudeCache);
                    pontoAvulso.setDtPosicaoCacheInicio(dtPosicaoCache);
                }

                PontoAvulsoModel.atualizar(InserirOcorrenciaAvulso.this, pontoAvulso); // Atualiza o objeto e seta o horário de finalização

                qtdeRealizados++;
                // qtdeOcorrencias counts only finishes whose selected occurrence has a positive
                // id.
                if (pontoAvulso.getIdOcorrencia() > 0)
                    qtdeOcorrencias++;

                Log.d("qtdeRealizados", "" + qtdeRealizados);
                Log.d("qtdeOcorrencias", "" + qtdeOcorrencias);

                SharedPreferences settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("qtdeRealizados", qtdeRealizados);
                editor.putInt("qtdeOcorrencias", qtdeOcorrencias);
                // commit writes the counters synchronously before location updates begin.
                editor.commit();

                //Start location updates; without a connected client (not yet connected, or the
                // connection failed) FinalizaTask falls back to the cached position.
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }
                timer = new Timer();
                // Fixes have 6000 ms to arrive before FinalizaTask finishes the point.
                timer.schedule(new FinalizaTask(), 6000);
            }
        } else if(origem == 2){
            finish();
        }
    }

    /**
     * Runs once on the Timer's background thread after the 6-second wait and ends the finish
     * started in confirmaOcorrencia.
     */
    class FinalizaTask extends TimerTask {
        @Override
        public void run() {
            // Cancelling ends the Timer thread after this single run.
            timer.cancel();

            // When no fix has filled the end coordinates, the cached position and its time are
            // used.
            if ((pontoAvulso.getLatitudeFim().equals("")) || (pontoAvulso.getLongitudeFim().equals("")) || (pontoAvulso.getLatitudeFim() == null) || (pontoAvulso.getLongitudeFim() == null)) {
                pontoAvulso.setLatitudeFim(latitudeCache);
                pontoAvulso.setLongitudeFim(longitudeCache);
                pontoAvulso.setDtPosicaoCacheFim(dtPosicaoCache);
            }

            PontoAvulsoModel.atualizar(InserirOcorrenciaAvulso.this, pontoAvulso);

            // The three Utilidades checks run for points, signatures and photos, in that order,
            // only after the final save.
            Utilidades.verificaPontosAvulso(getApplicationContext());
            Utilidades.verificaAssinaturasAvulso(getApplicationContext());
            Utilidades.verificaFotosPontosAvulso(getApplicationContext());
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Builds the LocationRequest once the client connects; updates are requested later, only
        // on an origem 1 finish.
        if (mRequestingLocationUpdates) {
            createLocationRequest();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting in onStart and disconnecting in onStop ties the location client to the
        // visible lifetime of the activity.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        Log.d("mGoogleApiClient", "desconectou");
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // High-accuracy priority with the 2-second intervals defined above.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the end coordinates and saves the point, so the last fix before
        // FinalizaTask runs is the one kept.
        pontoAvulso.setLatitudeFim("" + location.getLatitude());
        pontoAvulso.setLongitudeFim("" + location.getLongitude());

        if ((!pontoAvulso.getLatitudeFim().equals("")) && (!pontoAvulso.getLongitudeFim().equals("")) && (pontoAvulso.getLatitudeFim() != null) && (pontoAvulso.getLongitudeFim() != null)) {
            PontoAvulsoModel.atualizar(InserirOcorrenciaAvulso.this, pontoAvulso);
        } else {
            pontoAvulso.setLatitudeFim("");
            pontoAvulso.setLongitudeFim("");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged.
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A grant is only reported with a Toast; nothing is retried, so the user has to repeat the
        // action.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(InserirOcorrenciaAvulso.this, "Permissão de localização definida com sucesso. Finalize o ponto novamente.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(InserirOcorrenciaAvulso.this, "Permissão de localização negada. O aplicativo não funcionará corretamente", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(InserirOcorrenciaAvulso.this, "Permissão de armazenamento definida com sucesso. Assine novamente.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(InserirOcorrenciaAvulso.this, "Permissão de armazenamento negada. O aplicativo não funcionará corretamente", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CameraActivity must return the saved file's path in the "arquivo" extra; a cancelled
        // capture changes nothing.
        if ((requestCode == TIRA_FOTO) && (resultCode == RESULT_OK)) {
            fotoRetorno = data.getStringExtra("arquivo");

            Bitmap bitmap = BitmapFactory.decodeFile(fotoRetorno);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // JPEG at quality 90 and then Base64 with default flags; the same string is saved on
            // the point and used to build the thumbnail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            arquivo64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

            pontoAvulso.setFoto(arquivo64);
            PontoAvulsoModel.atualizar(this, pontoAvulso);

            // The thumbnail is decoded back from the Base64 string and scaled to a fixed 213 by
            // 160, the same way as in the restore in onCreate.
            byte[] recreateBytes = Base64.decode(arquivo64, Base64.DEFAULT);
            Bitmap bitmapRecran = BitmapFactory.decodeByteArray(recreateBytes, 0, recreateBytes.length);
            Bitmap fotoRedimensionada = Bitmap.createScaledBitmap(bitmapRecran, 213, 160, true);
            imgFoto.setImageBitmap(fotoRedimensionada);

            // Clearing these prepares the next capture.
            path = "";
            file = "";
            fotoRetorno = "";

            Toast.makeText(this, "Foto registrada com sucesso..", Toast.LENGTH_SHORT).show();
        }
    }
}
