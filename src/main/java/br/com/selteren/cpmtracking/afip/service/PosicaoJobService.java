package br.com.selteren.cpmtracking.afip.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Posicao;
import br.com.selteren.cpmtracking.afip.model.PosicaoModel;
import br.com.selteren.cpmtracking.afip.receiver.PosicaoReceiver;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serviço criado para enviar posições para o servidor de forma transparente.
 * No Android O ou superior, ao terminar, reagenda o alarme do PosicaoReceiver.
 *
 */
public class PosicaoJobService extends JobService {
    private String numCel;
    private int idBase;
    private JobParameters params;
    private List<Posicao> posList;

    /**
     * Função onStartJob
     * onde o serviço é iniciado
     * carrega as posições da tabela Posicao e
     * envia ao servidor
     *
     * @param params
     * @return boolean
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("PosicaoJobService","oi!");
        this.params = params;
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = sharedPref.getString("numCel", "");
        // idBase defaults to 0 when not yet stored. It is sent with every batch.
        idBase = sharedPref.getInt("idBase", 0);

        // A null list skips the send entirely, and with it the alarm rescheduling done in
        // onPostExecute.
        posList = PosicaoModel.listaPosicao(this);
        if (posList != null) {
            try {
                JSONObject jsonPosicao, jsonItem;
                JSONArray jsonArray = new JSONArray();
                for(Posicao pos : posList){
                    jsonItem = new JSONObject();
                    jsonItem.put("latitude", pos.getLatitude());
                    jsonItem.put("longitude", pos.getLongitude());
                    // Each position keeps its recorded time and movement id, so the server can
                    // place a batch sent late.
                    jsonItem.put("dt_cadastro", pos.getDtCadastro());
                    jsonItem.put("idMov", pos.getIdMov());
                    jsonArray.put(jsonItem);
                }
                jsonPosicao = new JSONObject();
                jsonPosicao.put("posicoes", jsonArray);
                // The whole table goes in one request. A JSON error here means no task runs and no
                // alarm is rescheduled.
                new SyncPosTask().execute(jsonPosicao + "");
                // The job goes on until SyncPosTask ends it with jobFinished.
                return true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Função syncPos
     * faz a sincronização das posições para o servidor
     *
     * @param jsonPosicao json com as posições pronto para enviar
     * @return "ok" se o servidor confirmou, senão "erro"
     */
    public String syncPos(String jsonPosicao){
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("numCel", "" + this.numCel);
        postDataParams.put("idBase",""+this.idBase);
        postDataParams.put("posicoes", "" + jsonPosicao);

        try {
            String response = NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "gpsMulti.php", postDataParams);
            // Any reply that is not JSON, or that lacks "confirma", is caught below and reported
            // as "erro".
            JSONObject jsonObject = new JSONObject(response);
            // Only "confirma" equal to "1" counts as success. Any other value keeps the positions
            // for the next run.
            if(jsonObject.getString("confirma").equals("1")){
                return "ok";
            }else {
                return "erro";
            }

        }catch (JSONException e1){
            e1.printStackTrace();
            return "erro";
        }
    }

    /**
     * Função onStopJob
     * quando o job precisa ser parado
     *
     * @param params
     * @return
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public class SyncPosTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... jsonPosicao) {
            return syncPos(jsonPosicao[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if(result.equals("ok")){
                // On success only the rows listed in onStartJob are deleted; positions stored since
                // wait for the next run.
                PosicaoModel.deletaPosicao(getApplicationContext(), posList);
            }

            // The alarm is rescheduled only from Android O on, and it is set whether or not the
            // send succeeded, so failures are retried on the next alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                Log.d("PosicaoJobService", "reagendando alarme");
                Utilidades.setAlarme(getApplicationContext(), 10, "ALARME_POSICAO", PosicaoReceiver.class, 1);
            }

            // This runs after both success and failure, so each job run sends at most one batch.
            stopSelf();
            jobFinished(params, false);
        }
    }
}
