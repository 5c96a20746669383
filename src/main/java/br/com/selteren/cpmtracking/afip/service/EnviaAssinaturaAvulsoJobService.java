/*
 * Uploads the locally queued AssinaturaPontoAvulso rows to the server from a JobScheduler job, one
 * row part per request. onStartJob loads the settings and the pending list, then hands the list to
 * SyncAssinaturaTask, which posts each part on a pool thread through syncAssinatura and deletes
 * the part once the server confirms it. onPostExecute re-reads the table to choose between the
 * success and retry paths. Every path except an online run with nothing queued ends in
 * FinalizaTask five seconds later, which either re-triggers Utilidades.verificaAssinaturasAvulso
 * or arms an alarm, then finishes the job. The retry count lives in the tentativasAssinaturaAvulso
 * field and in the settings key of the same name, and carries over between runs only when written
 * there.
 */
package br.com.selteren.cpmtracking.afip.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.Login;
import br.com.selteren.cpmtracking.afip.avulso.bean.AssinaturaPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.AssinaturaPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.receiver.AssinaturaAvulsoReceiver;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EnviaAssinaturaAvulsoJobService extends JobService {

    private NotificationManager mNotificationManager;
    /**
     * A string resource id reused as the notification id, so each notice from this service
     * replaces the previous one.
     */
    private int idNotificacaoAssinaturaAvulso = R.string.idNotificacaoAssinaturaAvulso;
    private String numCel, nomeEntregador;
    /**
     * Loaded from settings at start and compared with 5 by FinalizaTask; 99 marks an offline
     * start.
     */
    private int tentativasAssinaturaAvulso;
    /**
     * Snapshot of the queued rows taken in onStartJob; SyncAssinaturaTask walks this list, while
     * onPostExecute queries the table again instead of relying on it.
     */
    private List<AssinaturaPontoAvulso> assinaturas;

    /**
     * Each schedule creates a new Timer; FinalizaTask cancels it on its first run so the timer
     * thread does not linger.
     */
    private Timer timer;
    /**
     * Kept so FinalizaTask, which runs later on the timer thread, can call jobFinished for this
     * job.
     */
    private JobParameters jobParameters;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        this.jobParameters = jobParameters;

        Log.d("EnviaAssinJobService", "onStartJob");

        // Settings are re-read on each run, so a count saved by an earlier FinalizaTask is picked
        // up here.
        SharedPreferences sharedPrefSettings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        this.numCel = sharedPrefSettings.getString("numCel", "");
        this.nomeEntregador = sharedPrefSettings.getString("nomeEntregador", "");
        this.tentativasAssinaturaAvulso = sharedPrefSettings.getInt("tentativasAssinaturaAvulso", 0);

        // Offline, nothing is sent and fecharServico forces the alarm path after five seconds.
        if (Utilidades.isOnline(getApplicationContext())) {

            assinaturas = AssinaturaPontoAvulsoModel.listarTodos(this);

            //Fazendo o sync
            if (assinaturas.size() > 0) {
                // Runs on the thread pool so the network calls stay off the main thread, where
                // JobService callbacks arrive.
                new SyncAssinaturaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // With nothing queued, the job ends at once, with no retry, no alarm and no change
                // to the stored count.
                stopSelf();
                jobFinished(jobParameters, false);
            }

        } else {

            fecharServico();
        }

        // SyncAssinaturaTask or the timer may still be running; FinalizaTask ends the job through
        // jobFinished.
        return true;
    }

    /**
     * Returning false tells JobScheduler not to reschedule when it stops the job early; the
     * running task and timer are left as they are.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

    //Enviando ao servidor
    private String syncAssinatura(AssinaturaPontoAvulso assinatura) {

        // POST form fields; tamanho is the character length of the signature string sent as foto,
        // and parte and partes are passed on unchanged from the row.
        HashMap<String, String> dadosAssinatura = new HashMap<>();
        dadosAssinatura.put("numCel", "" + this.numCel);
        dadosAssinatura.put("idSol", "" + assinatura.getIdSol());
        dadosAssinatura.put("operacaoMobile", "" + assinatura.getOperacaoMobile());
        dadosAssinatura.put("foto", "" + assinatura.getAssinatura());
        dadosAssinatura.put("tamanho", "" + assinatura.getAssinatura().length());
        dadosAssinatura.put("parte", "" + assinatura.getParte());
        dadosAssinatura.put("partes", "" + assinatura.getPartes());

        Log.d("numCel", "" + this.numCel);
        Log.d("idSol", "" + assinatura.getIdSol());
        Log.d("operacaoMobile", "" + assinatura.getOperacaoMobile());
        Log.d("foto", "" + assinatura.getAssinatura());
        Log.d("tamanho", "" + assinatura.getAssinatura().length());
        Log.d("parte", "" + assinatura.getParte());
        Log.d("partes", "" + assinatura.getPartes());

        String responseString;

        try {

            // The endpoint is built from two string resources plus the script name.
            String urlWebService = getString(R.string.urlDominio) + getString(R.string.pathMobile) + "syncAssinaturaSol.php";
            responseString = NetUtils.performPostCall(urlWebService, dadosAssinatura);

            Log.d("responseStringAssin", responseString);

            // Only a response carrying a "confirma" field is passed on
            JSONObject c = new JSONObject(responseString);
            c.getString("confirma");

        } catch (JSONException e) {

            e.printStackTrace();
            // The fallback gives the caller well-formed JSON whose confirma reads as "0", so the
            // loop treats it as a rejection.
            responseString = "{\"confirma\":0}";
        }

        return responseString;
    }

    /**
     * Background sender; it ignores its Ponto arguments, reads the assinaturas field instead, and
     * returns "ok" or "erro".
     */
    class SyncAssinaturaTask extends AsyncTask<Ponto, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Ponto... params) {

            // Stops at the first part that is not confirmed, leaving it and any later rows queued.
            // Example: with three parts, where the server confirms the first and rejects the
            // second, part one is deleted, the loop returns "erro", and parts two and three
            // remain.
            for (AssinaturaPontoAvulso assinatura : assinaturas) {

                Log.d("idAssin", "" + assinatura.get_id());
                Log.d("parte", "" + assinatura.getParte());
                Log.d("partes", "" + assinatura.getPartes());

                String resposta = syncAssinatura(assinatura);
                try {

                    JSONObject c = new JSONObject(resposta);
                    // org.json's getString coerces a numeric 1 to "1", so both string and number
                    // replies count as confirmation.
                    String confirma = c.getString("confirma");
                    if (confirma.equals("1")) {

                        // Only the confirmed part is removed, keyed by row id and part number.
                        AssinaturaPontoAvulsoModel.deletarByParte(getApplicationContext(), assinatura.get_id(), assinatura.getParte());
                        Log.d("confirma", "1");
                        // One-second pause between confirmed parts; an interrupt is only logged
                        // and the loop continues.
                        Thread.sleep(1000);
                    } else {

                        Log.d("confirma", "erro");
                        return "erro";
                    }

                } catch (JSONException e) {

                    // A parse failure is logged and the row is skipped without being deleted, so
                    // it stays queued.
                    e.printStackTrace();
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }

            return "ok";
        }

        @Override
        protected void onPostExecute(String result) {

            // The result string is not consulted; the table decides, so rows left by a rejection
            // or skipped by a parse error both lead to a retry.
            if (AssinaturaPontoAvulsoModel.listarTodos(EnviaAssinaturaAvulsoJobService.this).size() > 0) {
                reenviarAssinaturas();
            } else {
                notificacao("Assinaturas enviadas.");
                Toast.makeText(EnviaAssinaturaAvulsoJobService.this, "Assinaturas enviadas.", Toast.LENGTH_SHORT).show();
                // A fully sent batch clears the count, in memory and in the settings.
                tentativasAssinaturaAvulso = 0;
                getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit().putInt("tentativasAssinaturaAvulso", 0).apply();
                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5000L);
            }
        }
    }

    /**
     * Runs on the Timer thread five seconds after being scheduled, and is where every run that did
     * work or was offline ends the job.
     */
    class FinalizaTask extends TimerTask {
        @Override
        public void run() {

            // Cancelling the Timer lets its thread exit once this task returns.
            timer.cancel();

            // Counts 0 to 5 retry through verificaAssinaturasAvulso with the count saved; from 6 up,
            // including the offline value 99, the count is reset to 0 and the alarm with 5L takes
            // over.
            if (tentativasAssinaturaAvulso <= 5) {

                // With no rows left, nothing is written and no retry starts; the job just ends.
                if (AssinaturaPontoAvulsoModel.listarTodos(EnviaAssinaturaAvulsoJobService.this).size() > 0) {

                    SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
                    editor.putInt("tentativasAssinaturaAvulso", tentativasAssinaturaAvulso);
                    // commit writes synchronously, so the count is stored before
                    // verificaAssinaturasAvulso is called.
                    editor.commit();

                    Utilidades.verificaAssinaturasAvulso(getApplicationContext());
                }
            } else {

                tentativasAssinaturaAvulso = 0;
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
                editor.putInt("tentativasAssinaturaAvulso", tentativasAssinaturaAvulso);
                editor.commit();
                Utilidades.setAlarme(EnviaAssinaturaAvulsoJobService.this.getApplicationContext(), 5L, "ALARME_ASSINATURA_AVULSO", AssinaturaAvulsoReceiver.class, 3);
            }

            EnviaAssinaturaAvulsoJobService.this.stopSelf();
            // needsReschedule is false, so any further attempt comes only from
            // verificaAssinaturasAvulso or the alarm.
            jobFinished(jobParameters, false);
        }
    }


    /**
     * Failure path; the count raised here is later saved or reset by FinalizaTask. Example: a
     * stored count of 5 becomes 6, so FinalizaTask resets it to 0 and arms the alarm, while a
     * stored 2 becomes 3 and is saved for the next run.
     */
    private void reenviarAssinaturas() {

        notificacao("Assinaturas não enviadas, verifique a sua conexão. Tente novamente.");
        Toast.makeText(EnviaAssinaturaAvulsoJobService.this, "Assinaturas não enviadas, verifique a sua conexão. Tente novamente.", Toast.LENGTH_SHORT).show();
        tentativasAssinaturaAvulso++;
        timer = new Timer();
        timer.schedule(new FinalizaTask(), 5000L);
    }

    private void fecharServico() {

        // 99 only needs to exceed 5; it is never stored, because FinalizaTask's reset branch
        // writes 0.
        tentativasAssinaturaAvulso = 99;
        timer = new Timer();
        timer.schedule(new FinalizaTask(), 5000L);
    }

    /**
     * Builds a notice that opens Login through a TaskStackBuilder back stack; request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
     */
    public void notificacao(String mensagem) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Cpmtracking")
                .setContentText(mensagem);

        Intent intent = new Intent(this, Login.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(idNotificacaoAssinaturaAvulso, mBuilder.build());
    }
}
