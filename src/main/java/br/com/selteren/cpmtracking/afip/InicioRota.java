/*
 * Registers the start of a delivery route: it shows the route passed in the launching intent,
 * takes an odometer reading and a vehicle plate, and posts them to a web service with the device's
 * current position. The send button opens InicioRotaDialogFragment; confirmaInicio, which that
 * dialog calls on confirmation, validates the form and starts fused location updates. A
 * 6-second Timer then runs IniciaRotaTask, which posts through iniciaRota in the background and,
 * on the UI thread, opens ListaPontos or shows an error. The form and the location callback fill
 * shared fields that the post reads later; fixes are requested only if mGoogleApiClient has
 * connected, and so onConnected has built mLocationRequest, before confirmaInicio runs.
 */
package br.com.selteren.cpmtracking.afip;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.selteren.cpmtracking.afip.activity.ListaPontos;
import br.com.selteren.cpmtracking.afip.bean.Rota;
import br.com.selteren.cpmtracking.afip.dialog.InicioRotaDialogFragment;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Início da rota.
 */
public class InicioRota extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on replies
     * that carry this value.
     */
    private final static int MY_PERMISSIONS_REQUEST_LOCATION = 123;

    /**
     * With both intervals at 2000 ms and the 6000 ms send delay, about three fixes can arrive
     * before the data is posted.
     */
    private static final long UPDATE_INTERVAL = 2000;

    private static final long FASTEST_INTERVAL = 2000;

    private SharedPreferences settings;

    private String odometro;
    private String placa;

    /**
     * Filled only by onLocationChanged; if no fix arrives before the timer fires they are still
     * null, and iniciaRota then sends the text "null".
     */
    private String latitude;
    private String longitude;

    /**
     * A new Timer is created on each successful call to startLocationUpdates.
     */
    private Timer timer;

    private ProgressDialog dialog;

    private EditText editOdometro;
    private EditText editPlaca;
    private Button btnEnviar;

    private TextView textNomeRota;
    private TextView textNomeMotorista;

    private Rota rota;
    private int idCel;
    private int idBase;
    private String numCel;
    private String idEmpresa;
    private String nomeEntregador;

    /**
     * Never set to anything but true here, so onConnected always builds the location request.
     */
    private Boolean mRequestingLocationUpdates = true;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inicio_rota);

        // The launching intent must carry a Rota under "rota"; it is used below and in iniciaRota
        // without a null check.
        rota = (Rota) getIntent().getSerializableExtra("rota");

        Toolbar bar = findViewById(R.id.toolbar);
        setSupportActionBar(bar);

        // The activity is its own callback target; the client is connected in onStart and
        // disconnected in onStop.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        //Obtem os dados do preference
        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        // Missing keys fall back to an empty string or 0, and these values go into the POST as
        // they are.
        numCel = settings.getString("numCel", "");
        idEmpresa = settings.getString("idEmpresa", "");
        nomeEntregador = settings.getString("nomeEntregador", "");
        idCel = settings.getInt("idCel", 0);
        idBase = settings.getInt("idBase", 0);

        textNomeRota = findViewById(R.id.textNomeRota);
        textNomeMotorista = findViewById(R.id.textNomeMotorista);
        editOdometro = findViewById(R.id.editOdometro);
        editPlaca = findViewById(R.id.editPlaca);
        btnEnviar = findViewById(R.id.btnEnviar);

        textNomeRota.setText(rota.getRota());
        textNomeMotorista.setText(nomeEntregador);

        editOdometro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the field when its entire content is a single "0", so the reading cannot
                // start with a zero: typing "0" empties it, while "10" is kept.
                if (editable.toString().length() == 1 && editable.toString().startsWith("0"))
                    editable.clear();
            }
        });

        //Ação quando o botão ENVIAR é clicado
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the route name is handed to the dialog, not the whole Rota.
                Bundle args = new Bundle();
                args.putSerializable("rota", rota.getRota());

                InicioRotaDialogFragment itemDialogFragment = new InicioRotaDialogFragment();
                itemDialogFragment.setArguments(args);
                itemDialogFragment.show(getSupportFragmentManager(), "Início Rota");
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    /**
     * Verifica os campos e inicia a rota
     */
    public void confirmaInicio() {
        // Both fields are checked before returning, so both errors can be shown at once.
        boolean formOK = true;

        odometro = editOdometro.getText().toString();
        placa = editPlaca.getText().toString();

        if (odometro.equals("")) {
            editOdometro.setError("Campo obrigatório");
            formOK = false;
        }
        // For example, a 6-character plate such as "ABC123" is rejected and a 7-character one is
        // accepted.
        if (placa.equals("") || (placa.length() < 7)) {
            editPlaca.setError("Campo obrigatório e deve conter ao menos 7 caracteres");
            formOK = false;
        }

        if (formOK) {
            // A valid form only starts location updates; the POST is sent later by the timer.
            startLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        Log.d("mGoogleApiClient", "desconectou");
    }

    /**
     * High-accuracy request at a 2-second interval, built from onConnected.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {

        // Permission is requested only when neither fine nor coarse location is granted; after
        // that request nothing else runs, so the user must confirm again.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);

        } else {
            // Indeterminate, non-cancelable dialog that blocks the screen until onPostExecute
            // dismisses it.
            dialog = ProgressDialog.show(InicioRota.this, "Aguarde", "Sincronizando dados.", true, false);
            // Fixes are delivered to onLocationChanged on this activity once the client is
            // connected; otherwise no position is sent.
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);
            // Aguarda a obtenção da posição antes de enviar
            timer = new Timer();
            // Waits 6000 ms so that at least one fix can be stored before the send starts.
            timer.schedule(new InicioTask(), 6000);
        }

    }

    /**
     * Envia a requisição para o webservice
     */
    class InicioTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread; cancelling here ends the timer after this single
            // run.
            timer.cancel();
            new IniciaRotaTask().execute();
        }
    }

    /**
     * Envia a requisição assync para o webservice
     */
    private class IniciaRotaTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {

            // Network call runs off the UI thread; the returned string is either "ok" or "erro".
            return iniciaRota();
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread and closes the dialog opened in startLocationUpdates whatever
            // the result; the position has been sent, so its updates stop.
            dialog.dismiss();
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, InicioRota.this);
            // Compares with the literal "ok" returned by iniciaRota; any other value is treated as
            // a failure.
            if (result.equals("ok")) {
                //Exibe mensagem e redireciona para a lista de pontos
                Toast.makeText(InicioRota.this, "Dados enviados com sucesso. Rota iniciada.", Toast.LENGTH_LONG).show();
                // On success this activity finishes, so Back from the point list does not return
                // to the start form.
                Intent intent = new Intent(InicioRota.this, ListaPontos.class);
                startActivity(intent);
                finish();
            } else {
                //Exibe mensagem de erro
                Toast.makeText(InicioRota.this, "Erro ao iniciar rota. Tente Novamente", Toast.LENGTH_LONG).show();
                Log.d("mGoogleApiClient", "desconectou");
            }
        }
    }

    /**
     * Envia e verifica o resultado do POST de inicio de rota
     */
    private String iniciaRota() {

        // Every value becomes decimal text by concatenation with an empty string, e.g. idCel 42 is
        // sent as "42".
        Map<String, String> param = new HashMap<String, String>();
        param.put("idCel", idCel + "");
        param.put("idBase", idBase + "");
        param.put("numCel", numCel + "");
        param.put("odometro", odometro + "");
        param.put("placa", placa + "");
        param.put("idRota", rota.get_id() + "");
        param.put("entregador", nomeEntregador + "");
        param.put("latIni", latitude + "");
        param.put("lonIni", longitude + "");

        try {
            //Response do post
            String responseString = NetUtils.performPostCall(this.getString(R.string.urlDominio) + getString(R.string.pathMobile) + "inicioRota_v5.php", param);
            Log.d("responseString", responseString);

            // The reply must be a JSON object with an integer idMov; a missing key or non-JSON
            // text throws JSONException and yields "erro".
            JSONObject jobj = new JSONObject(responseString);
            // Only a positive idMov counts as a started route; 0 or a negative value returns
            // "erro" without saving anything.
            if (jobj.getInt("idMov") > 0) {
                //Registra o idMov no sharedpreferences
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
                editor.putInt("idMov", jobj.getInt("idMov"));
                editor.putInt("mtsTotal", jobj.getInt("mtsTotal"));
                editor.putInt("kmLimite", jobj.getInt("kmLimite"));
                editor.putInt("idRota", rota.get_id());
                editor.putInt("idRotaPonto", rota.getIdRotaPonto());
                editor.putInt("tipoOperacao", rota.getTipoOperacao());
                editor.putInt("caixa", rota.getCaixa());
                editor.putString("rota", rota.getRota() + "");
                editor.putString("odometroInicial", odometro + "");
                editor.putInt("ordemExecucao", 1);
                // commit writes synchronously, which is acceptable here because this runs on the
                // background thread.
                editor.commit();
                return "ok";

            } else {
                return "erro";

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "erro";
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Only builds the request; updates begin in startLocationUpdates.
        if (mRequestingLocationUpdates) {
            createLocationRequest();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure is only logged, leaving mLocationRequest unset.
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the previous one, so only the latest position is sent.
        latitude = location.getLatitude() + "";
        longitude = location.getLongitude() + "";

        Log.d("latitude", latitude);
        Log.d("longitude", longitude);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {

                // Only the first result, fine location, is checked; a grant does not resume the
                // start, which is why the message asks to start again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permissão de localização definida com sucesso. Inicie a rota novamente.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permissão de localização negada. O aplicativo não funcionará corretamente", Toast.LENGTH_LONG).show();
                }
            }

        }
    }
}
