/*
 * Uploads one finished standalone point at a time to the server from a background job, then
 * decides what runs next. onStartJob reads the device and courier data from shared preferences,
 * verificaMov loads the first finished point into pontoAvulso, and MovTask turns its items into
 * JSON and posts them through syncMov. onPostExecute deletes the local records when the server
 * answers "0" or "1", and counts a failed attempt for any other answer. Each branch ends in
 * FinalizaTask after a 5 second Timer; it saves or resets the attempt counter, hands off to
 * Utilidades or sets an alarm, and finishes the job. The fields are shared state filled in that
 * order, so syncMov must run only after verificaMov and after the JSON is built in doInBackground.
 */
package br.com.selteren.cpmtracking.afip.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.Login;
import br.com.selteren.cpmtracking.afip.avulso.bean.ObjetoAlmoxarifado;
import br.com.selteren.cpmtracking.afip.avulso.bean.ObjetoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.SolQuebraItem;
import br.com.selteren.cpmtracking.afip.avulso.model.AssinaturaPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.ObjetoAlmoxarifadoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.ObjetoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.SolQuebraItemModel;
import br.com.selteren.cpmtracking.afip.receiver.PontoReceiver;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnviaPontoAvulsoJobService extends JobService {

    /**
     * Device and courier data read again on each start; numCel, idCel and nomeEntregador are the
     * ones sent by syncMov.
     */
    private String numCel;
    private int idCel, idMovAvulso, idEntregador;
    private String nomeEntregador;

    /**
     * The point being uploaded, set by verificaMov; MovTask, syncMov and onPostExecute all read
     * it, so it must be loaded before MovTask starts.
     */
    private PontoAvulso pontoAvulso;
    private boolean mRunning;

    private List<ObjetoAvulso> objetos;
    private String jsonObjetos;

    /**
     * The warehouse lists and their JSON text are filled only when idSol is -1 and are read later
     * by syncMov.
     */
    private List<ObjetoAlmoxarifado> objetosAlmoxarifado;
    private String jsonObjetosAlmoxarifado;
    private List<ObjetoAlmoxarifado> objetosNaoEntregues;
    private String jsonObjetosNaoEntregues;

    /**
     * A string resource id used only as the notification id, so each notificacao call replaces the
     * previous notification instead of adding a new one.
     */
    private int idNotificacaoMovimentacao = R.string.idNotificacaoMovimentacao;
    private NotificationManager mNotificationManager;

    /**
     * Holds the Timer of the most recent schedule; FinalizaTask cancels it from its own thread, so
     * each Timer fires once.
     */
    private Timer timer;
    /**
     * Kept so that FinalizaTask, which runs later on the Timer thread, can pass the same
     * parameters to jobFinished.
     */
    private JobParameters params;

    /**
     * Failed upload count carried between runs through shared preferences; any value above 5,
     * including the 99 set on the no-work paths, makes FinalizaTask reset it to 0 and fall back to
     * the alarm.
     */
    private int tentativasMovAvulso;

    @Override
    public boolean onStartJob(JobParameters params) {

        this.params = params;
        mRunning = false;

        // Keys that were never written default to an empty string or 0.
        SharedPreferences mSettings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = mSettings.getString("numCel", "");
        idCel = mSettings.getInt("idCel", 0);
        idMovAvulso = mSettings.getInt("idMovAvulso", 0);
        idEntregador = mSettings.getInt("idEntregador", 0);
        nomeEntregador = mSettings.getString("nomeEntregador", "");
        tentativasMovAvulso = mSettings.getInt("tentativasMovAvulso", 0);

        // verificaMov returns 0 when no finished point exists, and it has already called stopSelf
        // by then; 99 is greater than 5, so it forces FinalizaTask into its reset-and-alarm
        // branch.
        if (verificaMov() == 0) {

            tentativasMovAvulso = 99;
            timer = new Timer();
            timer.schedule(new FinalizaTask(), 5000);

        } else if (Utilidades.isOnline(getApplicationContext())) {

            // verificaMov has just loaded pontoAvulso, the first finished point.
            if (pontoAvulso != null) {

                // Only objects in situation 2 of this point are loaded; MovTask reads this list
                // for every transport type except 5.
                objetos = ObjetoAvulsoModel.listaObjetoByPontoSituacao(EnviaPontoAvulsoJobService.this, pontoAvulso, 2);
                new MovTask().execute();
            } else {

                tentativasMovAvulso = 99;
                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5000);

            }
        } else {

            // Offline, nothing is sent and no failure is counted; the 99 sentinel leaves the next
            // try to the alarm that FinalizaTask sets.
            Log.d("offline", "sim");
            tentativasMovAvulso = 99;
            timer = new Timer();
            timer.schedule(new FinalizaTask(), 5000);

        }

        // MovTask and the Timer keep running afterward; FinalizaTask ends the job through
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells JobScheduler not to reschedule the job if the system stops it
        // early.
        return false;
    }

    /**
     * Sends the data off the main thread and handles the server reply on the main thread, where
     * the Toast is shown.
     */
    public class MovTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Replaces the single notification with a progress message before the network call.
            notificacao("Enviando dados...");

            JSONObject objetoJSON = new JSONObject();

            // Transport type 5 sends the breakage items of the request instead of the scanned
            // objects, each with idQuebra, arrival time and coordinates, all but idQuebra as text.
            if (pontoAvulso.getTipoTransporte() == 5) {

                List<SolQuebraItem> itens = SolQuebraItemModel.listaSolQuebraItensByIdSol(EnviaPontoAvulsoJobService.this, pontoAvulso.getIdSol());

                try {

                    JSONArray jsonArray = new JSONArray();

                    for (SolQuebraItem item : itens) {

                        JSONObject jsonItens = new JSONObject();

                        jsonItens.put("idQuebra", item.getIdQuebra());
                        jsonItens.put("horarioChegada", "" + item.getHorarioChegada());
                        jsonItens.put("latitude", "" + item.getLatitude());
                        jsonItens.put("longitude", "" + item.getLongitude());

                        jsonArray.put(jsonItens);
                    }

                    objetoJSON.put("itens", jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonObjetos = "" + objetoJSON;

            } else {

                try {

                    JSONArray jsonArray = new JSONArray();

                    for (ObjetoAvulso item : objetos) {

                        JSONObject jsonItens = new JSONObject();

                        jsonItens.put("etiqueta", item.getNumObjeto());
                        jsonItens.put("dtLeitura", "" + item.getDtLeitura());
                        jsonItens.put("idSol", "" + item.getIdSol());
                        jsonItens.put("tipoMaterial", "" + item.getTipoMaterial());
                        jsonItens.put("temperaturaEntrega", "" + item.getTemperaturaEntrega());
                        jsonItens.put("temperaturaColeta", "" + item.getTemperaturaColeta());

                        // Type 1 is tagged "E" and type 2 "C"; any other type leaves the "tipo"
                        // key out of that item.
                        if (item.getTipo() == 1) {

                            jsonItens.put("tipo", "E");

                        } else if (item.getTipo() == 2) {

                            jsonItens.put("tipo", "C");

                        }

                        jsonArray.put(jsonItens);
                    }

                    objetoJSON.put("itens", jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonObjetos = "" + objetoJSON;
            }

            // When idSol is -1, two extra lists are built here because syncMov reads their JSON
            // fields only in that case, and it runs right after this.
            if (pontoAvulso.getIdSol() == -1){

                objetosAlmoxarifado = ObjetoAlmoxarifadoModel.listaObjetos(EnviaPontoAvulsoJobService.this);

                // Situation 1 selects the objects sent as not delivered; the full list above goes
                // out as objsAlmoxarifado.
                objetosNaoEntregues = ObjetoAlmoxarifadoModel.listaObjetosBySituacao(EnviaPontoAvulsoJobService.this, 1);

                JSONObject objetoJSONAlmoxarifado = new JSONObject();

                try {

                    JSONArray jsonArrayAlmoxarifado = new JSONArray();

                    for (ObjetoAlmoxarifado item : objetosAlmoxarifado) {

                        JSONObject jsonItens = new JSONObject();

                        jsonItens.put("etiqueta", item.getNumObjeto());

                        jsonArrayAlmoxarifado.put(jsonItens);
                    }

                    objetoJSONAlmoxarifado.put("itens", jsonArrayAlmoxarifado);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonObjetosAlmoxarifado = "" + objetoJSONAlmoxarifado;

                JSONObject objetoJSONNaoEntregues = new JSONObject();

                try {

                    JSONArray jsonArrayNaoEntregues = new JSONArray();

                    for (ObjetoAlmoxarifado item : objetosNaoEntregues) {

                        JSONObject jsonItens = new JSONObject();

                        jsonItens.put("etiqueta", item.getNumObjeto());

                        jsonArrayNaoEntregues.put(jsonItens);
                    }

                    objetoJSONNaoEntregues.put("itens", jsonArrayNaoEntregues);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonObjetosNaoEntregues = "" + objetoJSONNaoEntregues;
            }

            // The item JSON is passed in as text; the warehouse JSON reaches syncMov through the
            // fields set just above.
            return syncMov("" + objetoJSON);
        }

        @Override
        protected void onPostExecute(final String response) {

            // Reply "0" removes the point and its objects, plus all warehouse objects when idSol
            // is -1, and leaves the counter as it is, so FinalizaTask moves on to the next
            // finished point if there is one.
            if (response.equals("0")) {

                if (response.equals("0")) {

                    ObjetoAvulsoModel.deletarByIdSol(EnviaPontoAvulsoJobService.this, pontoAvulso.getIdSol());

                    PontoAvulsoModel.deletarPonto(EnviaPontoAvulsoJobService.this, pontoAvulso);

                    if (pontoAvulso.getIdSol() == -1){

                        ObjetoAlmoxarifadoModel.deletarTodos(EnviaPontoAvulsoJobService.this);
                    }

                    notificacao("Ponto enviado.");
                    Toast.makeText(EnviaPontoAvulsoJobService.this, "Ponto enviado.", Toast.LENGTH_SHORT).show();

                    timer = new Timer();
                    timer.schedule(new FinalizaTask(), 5000);

                } else {

                    notificacao("Dados não enviados. Tente novamente");
                    Toast.makeText(EnviaPontoAvulsoJobService.this, "Dados não enviados. Tente novamente", Toast.LENGTH_SHORT).show();

                    tentativasMovAvulso = tentativasMovAvulso + 1;
                    timer = new Timer();
                    timer.schedule(new FinalizaTask(), 5000);
                }

            } else if (response.equals("1")) {

                    // Reply "1" is handled like "0" but also deletes the signature stored for this
                    // request.
                    ObjetoAvulsoModel.deletarByIdSol(EnviaPontoAvulsoJobService.this, pontoAvulso.getIdSol());

                    PontoAvulsoModel.deletarPonto(EnviaPontoAvulsoJobService.this, pontoAvulso);

                    AssinaturaPontoAvulsoModel.deletarByIdSol(EnviaPontoAvulsoJobService.this, pontoAvulso.getIdSol());

                    if (pontoAvulso.getIdSol() == -1){

                        ObjetoAlmoxarifadoModel.deletarTodos(EnviaPontoAvulsoJobService.this);
                    }

                    notificacao("Ponto enviado.");
                    Toast.makeText(EnviaPontoAvulsoJobService.this, "Ponto enviado.", Toast.LENGTH_SHORT).show();

                    timer = new Timer();
                    timer.schedule(new FinalizaTask(), 5000);

            } else {

                // Any other reply keeps the local records for a later attempt and adds one to the
                // counter; for example, 5 becomes 6, which FinalizaTask then resets to 0 and
                // covers with the alarm.
                notificacao("Dados não enviados. Tente novamente");
                Toast.makeText(EnviaPontoAvulsoJobService.this, "Dados não enviados. Tente novamente", Toast.LENGTH_SHORT).show();

                tentativasMovAvulso = tentativasMovAvulso + 1;
                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5000);
            }
        }
    }

    /**
     * Builds the form fields of the point and posts them to the sync endpoint, returning the reply
     * as text. Joining a value with "" turns a null into the text "null".
     */
    private String syncMov(String itens) {

        HashMap<String, String> params = new HashMap<>();
        params.put("numCel", "" + numCel);
        params.put("idCel", "" + idCel);
        params.put("idMov", "" + pontoAvulso.getIdMov());
        params.put("idSol", "" + pontoAvulso.getIdSol());
        params.put("awb", "" + pontoAvulso.getAwb());
        params.put("entregador", "" + nomeEntregador);
        params.put("nomeRecebe", "" + pontoAvulso.getNome());
        params.put("rgRecebe", "" + pontoAvulso.getRg());
        params.put("operacaoMobile", "" + pontoAvulso.getOperacaoMobile());
        params.put("dtChegada", "" + pontoAvulso.getHorarioChegada());
        params.put("dtAtend", "" + pontoAvulso.getHorarioInicioAtendimento());
        params.put("dtSaida", "" + pontoAvulso.getHorarioFim());
        params.put("latIni", "" + pontoAvulso.getLatitudeInicio());
        params.put("lonIni", "" + pontoAvulso.getLongitudeInicio());
        params.put("latFim", "" + pontoAvulso.getLatitudeFim());
        params.put("lonFim", "" + pontoAvulso.getLongitudeFim());
        params.put("idOcorrencia", "" + pontoAvulso.getIdOcorrencia());
        params.put("ocorrencia", "" + pontoAvulso.getOcorrencia());
        params.put("dtPosicaoCacheInicio", "" + pontoAvulso.getDtPosicaoCacheInicio());
        params.put("dtPosicaoCacheFim", "" + pontoAvulso.getDtPosicaoCacheFim());
        params.put("ordemExecucao", "" + pontoAvulso.getOrdemExecucao());
        params.put("obsColeta", "" + pontoAvulso.getObsColeta());
        params.put("itens", "" + itens);
        params.put("idOcorrenciaVolume", String.valueOf(pontoAvulso.getIdOcorrVolume()));
        params.put("ocorrenciaVolume", pontoAvulso.getOcorrVolume());

        // The warehouse fields and the final odometer are sent only for idSol -1, which matches
        // what doInBackground built.
        if (pontoAvulso.getIdSol() == -1) {

            params.put("objsAlmoxarifado", "" + jsonObjetosAlmoxarifado);
            params.put("objsNaoEntregues", "" + jsonObjetosNaoEntregues);
            params.put("odometroFinal", "" + pontoAvulso.getOdometroFinal());
        }

        // The URL joins the domain resource, the mobile path resource and the script name with no
        // separator, so the resources must supply any slashes.
        return NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "syncSolicitacoes_v4.php", params);
    }

    /**
     * Shows or updates the app notification with msg; tapping it opens Login through a back stack
     * built by TaskStackBuilder.
     */
    public void notificacao(String msg) {

        // Build the notification object.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Cpmtracking")
                        .setContentText(msg);

        Intent resultIntent = new Intent(this, Login.class);

        // This ensures that navigating backward from the Activity leads out of your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Adds the intent that starts the Activity to the top of the stack.
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates it in place.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        // Pass the Notification to the NotificationManager
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // mId allows you to update the notification later on.
        mNotificationManager.notify(idNotificacaoMovimentacao, mBuilder.build());
    }

    /**
     * Loads the first finished point into pontoAvulso and returns 1, or asks the service to stop
     * and returns 0 when none are left. onStartJob and FinalizaTask both call it, so each call
     * also overwrites pontoAvulso.
     */
    public int verificaMov() {

        List<PontoAvulso> pontos = PontoAvulsoModel.listaPontosFinalizados(getApplicationContext());

        if (pontos.size() > 0) {

            pontoAvulso = pontos.get(0);

            return 1;
        } else {

            stopSelf();

            return 0;
        }
    }

    /**
     * Runs on the Timer thread 5 seconds after it is scheduled. It decides what follows this run
     * from tentativasMovAvulso and from whether any finished points remain.
     */
    class FinalizaTask extends TimerTask {
        @Override
        public void run() {

            // Cancelling inside the task lets the Timer thread end after this single run.
            timer.cancel();

            // Trace: a stored count of 2 plus one failed send gives 3, so this branch runs; the
            // same point is still finished, so 3 is saved and Utilidades.verificaPontosAvulso is
            // called.
            if (tentativasMovAvulso <= 5) {

                // verificaMov reloads pontoAvulso here, so a point that onPostExecute deleted is
                // no longer picked.
                if (verificaMov() == 1) {

                    SharedPreferences mSettings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putInt("tentativasMovAvulso", tentativasMovAvulso);
                    // commit writes synchronously, which does not block the UI because this runs
                    // on the Timer thread.
                    editor.commit();

                    Utilidades.verificaPontosAvulso(getApplicationContext());

                } else {

                    // With no finished points left, the counter restarts at 0 and an alarm is set
                    // for PontoReceiver with the arguments 5L and 2.
                    tentativasMovAvulso = 0;
                    SharedPreferences mSettings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putInt("tentativasMovAvulso", tentativasMovAvulso);
                    editor.commit();

                    Utilidades.setAlarme(getApplicationContext(), 5L, "ALARME_PONTO_AVULSO", PontoReceiver.class, 2);
                }

            } else {

                // A count above 5, from a failure on a count of 5 or from the 99 sentinel, is
                // discarded and the alarm takes over.
                tentativasMovAvulso = 0;
                SharedPreferences mSettings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt("tentativasMovAvulso", tentativasMovAvulso);
                editor.commit();

                Utilidades.setAlarme(getApplicationContext(), 5L, "ALARME_PONTO_AVULSO", PontoReceiver.class, 2);
            }

            // jobFinished with false ends the job without asking JobScheduler to reschedule it;
            // any later run comes from the calls above.
            stopSelf();
            jobFinished(params, false);
        }
    }
}
